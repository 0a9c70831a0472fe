package com.calteto.minsait.editran.model.jpa.types;

/**
 * Resultado de la ultima ejecucion de una tarea programada.
 */
public enum SchedulerTaskResultEnum {
    OK,
    ERROR,
    FAILED
}
