package com.calteto.minsait.editran.model.jpa.types;

/**
 * Estado de una tarea programada; solo las activas se ejecutan.
 */
public enum SchedulerTaskStatusEnum {
    ACTIVE,
    INACTIVE,
    IN_PROCESS,
    PAUSED
}
