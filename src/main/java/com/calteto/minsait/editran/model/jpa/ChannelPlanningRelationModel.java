package com.calteto.minsait.editran.model.jpa;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Relacion entre un programador de tareas (schedulerId, "grupo.clave" en SchedulerTasksService) y
 * la planificacion horaria que sigue.
 */
@Entity
@Table(name = "channel_planning_relation")
@Getter
@Setter
@NoArgsConstructor
public class ChannelPlanningRelationModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String schedulerId;

    @ManyToOne
    @JoinColumn(name = "planning_id")
    private CompanyPlanningModel planning;
}
