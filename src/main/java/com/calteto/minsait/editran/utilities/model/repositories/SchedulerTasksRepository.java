/*
 * Spring Data lookups for scheduler tasks keyed by a String id, mostly derived from method names
 * over group name, key, status and next scheduled time.
 */
package com.calteto.minsait.editran.utilities.model.repositories;

import com.calteto.minsait.editran.model.jpa.SchedulerTasksModel;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskStatusEnum;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SchedulerTasksRepository extends JpaRepository<SchedulerTasksModel, String> {

    List<SchedulerTasksModel> findByGroupName(String groupName);

    List<SchedulerTasksModel> findByGroupNameAndKeyAndStatus(String groupName, String key, SchedulerTaskStatusEnum status);

    /**
     * Tasks whose ids are in the list are left out of the result.
     */
    List<SchedulerTasksModel> findByGroupNameAndKeyAndIdNotIn(String groupName, String key, List<String> ids);

    List<SchedulerTasksModel> findByGroupNameAndKey(String groupName, String key);

	/**
	 * LessThanEqual also returns tasks due exactly at the given moment.
	 */
	List<SchedulerTasksModel> findByGroupNameAndStatusAndNextScheduledLessThanEqual(String groupName, SchedulerTaskStatusEnum status, LocalDateTime now);

	Collection<SchedulerTasksModel> findByGroupNameAndStatus(String groupName, SchedulerTaskStatusEnum status);

	/**
	 * The interval must contain the given time, and the task's start and end must fit inside it;
	 * for example, an 08:00-14:00 interval at 10:00 matches a 09:00-12:00 task but not one ending
	 * at 15:00.
	 */
	@Query("SELECT st FROM SchedulerTasksModel st, ChannelPlanningRelationModel cpr, CompanyPlanningTimeIntervalModel cpti WHERE "
			+ "st.groupName = ?1 AND st.key = ?2 AND cpr.schedulerId = ?3 AND "
			+ "cpr.planning.id = cpti.planning.id AND ?4 BETWEEN cpti.initialHour AND cpti.finishHour AND "
			+ "st.startTime >= cpti.initialHour AND st.endTime <= cpti.finishHour")
	List<SchedulerTasksModel> findAllFromSameInterval(
			String groupName, String key, String schedulerId, LocalTime time);

}
