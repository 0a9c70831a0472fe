package com.calteto.minsait.editran.model.jpa.types;

/**
 * Limite de ejecuciones de una tarea programada: sin limite, una vez al dia o una vez por
 * intervalo horario.
 */
public enum SchedulerTaskLimitEnum {
    UNLIMITED,
    DAILY_UNIQUE,
    TIME_INTERVAL_UNIQUE
}
