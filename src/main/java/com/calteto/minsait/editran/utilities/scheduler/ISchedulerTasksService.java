package com.calteto.minsait.editran.utilities.scheduler;

import com.calteto.minsait.editran.model.jpa.SchedulerTasksModel;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskResultEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskStatusEnum;

import java.util.List;

/**
 * Scheduler task operations. Some methods address a task by key, others by task id, as their
 * parameter names show.
 */
public interface ISchedulerTasksService {

    List<SchedulerTasksModel> getSchedulerTasks();

    List<SchedulerTasksModel> getSchedulerTasks(String key);

    List<SchedulerTasksModel> getSchedulerTasks(String key, String status);

    List<SchedulerTasksModel> getSchedulerTasksToExecute(String service);

    String createSchedulerTask(String user, SchedulerTasksDTO schedulerTasksDTO);

    void updateSchedulerTask(String user, String xId, SchedulerTasksDTO schedulerTasksDTO);

    void deleteSchedulerTask(String user, String key);

    void updateSchedulerTaskStatusById(String taskId, SchedulerTaskStatusEnum status);

    void updateSchedulerTaskStatus(String key, SchedulerTaskStatusEnum status);

    void updateSchedulerTaskStatus(String key, String executeResultId, SchedulerTaskStatusEnum status);

    /**
     * The reschedule flag is passed alongside the result and the execution id.
     */
    void updateSchedulerTaskResult(String key, String executeId, SchedulerTaskResultEnum result, boolean reschedule);

    void rescheduleSchedulerTask(String taskId);

    void reactiveSchedulerTask(String taskId);

}
