package com.calteto.minsait.editran.model.jpa;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Planificacion horaria de una empresa: la agrupan sus intervalos (CompanyPlanningTimeIntervalModel)
 * y la usan los canales (ChannelPlanningRelationModel).
 */
@Entity
@Table(name = "company_planning")
@Getter
@Setter
@NoArgsConstructor
public class CompanyPlanningModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}
