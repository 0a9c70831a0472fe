package com.calteto.minsait.editran.utilities.scheduler;

import com.calteto.minsait.editran.model.jpa.SchedulerTasksModel;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskResultEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskStatusEnum;

import java.util.List;

/**
 * Operaciones de las tareas programadas: se indican por grupo, por grupo y clave, o por el id de
 * la fila (updateSchedulerTaskStatusById).
 */
public interface ISchedulerTasksService {

    List<SchedulerTasksModel> getSchedulerTasks();

    List<SchedulerTasksModel> getSchedulerTasks(String groupName);

    List<SchedulerTasksModel> getSchedulerTasks(String groupName, String key);

    List<SchedulerTasksModel> getSchedulerTasksToExecute(String groupName);

    String createSchedulerTask(String groupName, SchedulerTasksDTO schedulerTasksDTO);

    void updateSchedulerTask(String groupName, String key, SchedulerTasksDTO schedulerTasksDTO);

    void deleteSchedulerTask(String groupName, String key);

    void updateSchedulerTaskStatusById(String taskId, SchedulerTaskStatusEnum status);

    void updateSchedulerTaskStatus(String groupName, SchedulerTaskStatusEnum status);

    void updateSchedulerTaskStatus(String groupName, String key, SchedulerTaskStatusEnum status);

    /**
     * The reschedule flag is passed alongside the result.
     */
    void updateSchedulerTaskResult(String groupName, String key, SchedulerTaskResultEnum result, boolean reschedule);

    void rescheduleSchedulerTask(String groupName);

    void reactiveSchedulerTask(String groupName);

}
