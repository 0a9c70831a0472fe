/*
 * JPA entity holding one time interval of a planning. Many intervals can point to the same
 * CompanyPlanningModel through the planning_id join column, and the planning itself keeps no list
 * of them.
 */
package com.calteto.minsait.editran.model.jpa;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Intervalo horario (ambas horas incluidas) de una planificacion.
 */
@Entity
@Table(name = "company_planning_time_interval")
@Getter
@Setter
@NoArgsConstructor
public class CompanyPlanningTimeIntervalModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "planning_id")
    private CompanyPlanningModel planning;

    /**
     * Start hour of the interval. Nothing in this entity checks that it comes before finishHour or
     * that either hour is set.
     */
    private LocalTime initialHour;

    private LocalTime finishHour;
}
