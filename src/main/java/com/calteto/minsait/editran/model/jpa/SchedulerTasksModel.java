package com.calteto.minsait.editran.model.jpa;

import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskLimitEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskResultEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskStatusEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Tarea programada: una fila por intervalo horario; las filas de una misma tarea comparten grupo y
 * clave. startTime y endTime quedan vacios cuando la tarea no tiene intervalos.
 */
@Entity
@Table(name = "scheduler_tasks")
@Getter
@Setter
@NoArgsConstructor
public class SchedulerTasksModel {

    @Id
    private String id;

    private String groupName;

    /**
     * "key" es palabra reservada en SQL: la columna lleva otro nombre.
     */
    @Column(name = "task_key")
    private String key;

    private String crontab;

    private LocalTime startTime;

    private LocalTime endTime;

    @Enumerated(EnumType.STRING)
    private SchedulerTaskLimitEnum taskLimit;

    private int retries;

    private int maxRetries;

    /**
     * Minutos entre reintentos.
     */
    private int retriesInterval;

    @Enumerated(EnumType.STRING)
    private SchedulerTaskStatusEnum status;

    private String additionalData;

    private LocalDateTime nextScheduled;

    private LocalDateTime lastExecution;

    @Enumerated(EnumType.STRING)
    private SchedulerTaskResultEnum resultExecution;
}
