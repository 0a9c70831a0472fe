package com.calteto.minsait.editran.utilities.scheduler;

import java.time.LocalTime;

import lombok.Data;

/**
 * Intervalo horario de una tarea programada (hoursIntervals de SchedulerTasksDTO); cada intervalo
 * se guarda como una fila propia.
 */
@Data
public class SchedulerTasksIntervalDTO {

    private LocalTime startTime;
    private LocalTime endTime;
}
