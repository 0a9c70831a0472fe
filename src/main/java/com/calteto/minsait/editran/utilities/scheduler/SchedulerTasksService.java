/*
 * Stores recurring tasks through a repository and works out when each one runs next. Tasks are
 * addressed by group name and key, and one key can own several rows, one per hour window. Create
 * and update turn a minute interval plus optional month days or week days into a six-field Quartz
 * cron and save each row INACTIVE. Status changes and execution results then recompute
 * nextScheduled for the task or its sibling rows. Every next-run time comes from getNextScheduled,
 * which parses the cron with cron-utils, pushes unique-per-day limits past today and clamps the
 * time into the row's hour window.
 */
package com.calteto.minsait.editran.utilities.scheduler;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;
import com.calteto.minsait.editran.model.jpa.SchedulerTasksModel;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskLimitEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskResultEnum;
import com.calteto.minsait.editran.model.jpa.types.SchedulerTaskStatusEnum;
import com.calteto.minsait.editran.utilities.model.repositories.SchedulerTasksRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Servicio para la gestion de las tareas de ejecucion programadas
 */
@Service
public class SchedulerTasksService implements ISchedulerTasksService {

	/**
	 * Every read and write goes through this repository; the service keeps no state of its own.
	 */
	@Autowired
	private SchedulerTasksRepository schedulerTasksRepository;	
	
	/**
	 * Obtiene todas las tareas programadas existentes en el sistema
	 */
	@Override
	public List<SchedulerTasksModel> getSchedulerTasks() {
		return schedulerTasksRepository.findAll();
	}
	
	/**
	 * Obtiene las tareas programadas de un grupo determinado
	 */
	@Override
	public List<SchedulerTasksModel> getSchedulerTasks(String groupName) {
		return schedulerTasksRepository.findByGroupName(groupName);
	}
	
	/**
	 * Obtiene las tareas programadas correspondientes al grupo y clave indicados
	 */
	@Override
	public List<SchedulerTasksModel> getSchedulerTasks(String groupName, String key) {
		return schedulerTasksRepository.findByGroupNameAndKey(groupName, key);
	}

	/**
	 * Obtiene las tareas programadas pendientes de un grupo determinado
	 */
	@Override
	public List<SchedulerTasksModel> getSchedulerTasksToExecute(String groupName) {
		// Rows are created INACTIVE with no nextScheduled, so they only show up here after a
		// status change to ACTIVE has set a run time at or before now.
		return schedulerTasksRepository.findByGroupNameAndStatusAndNextScheduledLessThanEqual(groupName, SchedulerTaskStatusEnum.ACTIVE, LocalDateTime.now());
	}

	/**
	 * Genera una tarea programada en el sistema de acuerdo con la informacion proporcionada
	 */
	@Override
	public String createSchedulerTask(String groupName, SchedulerTasksDTO schedulerTasksDTO) {
		// A random key is used unless the DTO brings a non-empty one. The key is returned because
		// every later call addresses the task's rows by group and key.
		String key = UUID.randomUUID().toString();
		if(schedulerTasksDTO.getKey() != null && !schedulerTasksDTO.getKey().isEmpty()) {
			key = schedulerTasksDTO.getKey();
		}		
		// Each hour interval becomes its own row, all sharing the key but with distinct ids. Two
		// intervals therefore produce two rows.
		if(schedulerTasksDTO.getHoursIntervals() != null && !schedulerTasksDTO.getHoursIntervals().isEmpty()) {			
			List<SchedulerTasksIntervalDTO> hoursIntervals = getHoursIntervals(schedulerTasksDTO.getHoursIntervals());			
			for(SchedulerTasksIntervalDTO i : hoursIntervals) {
				insertSchedulerTask(groupName, key, schedulerTasksDTO, i.getStartTime(), i.getEndTime());
			}				
		}
		else {
			// Without windows a single row is saved with null start and end, which
			// getNextScheduled treats as no window.
			insertSchedulerTask(groupName, key, schedulerTasksDTO, null, null);
		}
		return key;
	}

	/**
	 * Guarda la tarea programada en el sistema
	 */
	private void insertSchedulerTask(String groupName, String key, SchedulerTasksDTO dto, LocalTime startTime, LocalTime endTime) {
		SchedulerTasksModel model = new SchedulerTasksModel();
		model.setId(UUID.randomUUID().toString());
		model.setGroupName(groupName);
		model.setKey(key);
		// All rows of a key get the same cron; the hour window is kept apart in startTime and
		// endTime instead of being built into the cron.
		model.setCrontab(generateCronExpression(dto.getInterval(), dto.getMonthly(), dto.getWeekly()));
		if(startTime != null && endTime != null) {
			model.setStartTime(startTime);
			model.setEndTime(endTime);
		}
		// When both isDaily and isOnceInterval are true, DAILY_UNIQUE wins.
		model.setTaskLimit(SchedulerTaskLimitEnum.UNLIMITED);
		if(dto.isDaily()) {
			model.setTaskLimit(SchedulerTaskLimitEnum.DAILY_UNIQUE);
		}
		else if(dto.isOnceInterval()) {
			model.setTaskLimit(SchedulerTaskLimitEnum.TIME_INTERVAL_UNIQUE);
		}
		model.setRetries(0);
		model.setMaxRetries(dto.getMaxRetries());
		model.setRetriesInterval(dto.getRetriesInterval());
		// A new row stays out of execution until a status update to ACTIVE computes its
		// nextScheduled.
		model.setStatus(SchedulerTaskStatusEnum.INACTIVE);
		model.setAdditionalData(dto.getAdditionalData());
		schedulerTasksRepository.save(model);
	}
	
	/**
	 * Actualiza la programacion de una tarea determinada
	 */
	@Override
	public void updateSchedulerTask(String groupName, String key, SchedulerTasksDTO schedulerTasksDTO) {
		// Update deletes every row of the key and inserts fresh ones. Ids change, retries and
		// results are lost, and the rows come back INACTIVE, so the caller has to activate them
		// again.
		deleteSchedulerTask(groupName, key);
		if(schedulerTasksDTO.getHoursIntervals() != null && !schedulerTasksDTO.getHoursIntervals().isEmpty()) {
			List<SchedulerTasksIntervalDTO> hoursIntervals = getHoursIntervals(schedulerTasksDTO.getHoursIntervals());
			hoursIntervals.forEach((i) -> {
				insertSchedulerTask(groupName, key, schedulerTasksDTO, i.getStartTime(), i.getEndTime());
			});				
		}
		else {
			insertSchedulerTask(groupName, key, schedulerTasksDTO, null, null);
		}
	}
	
	/**
	 * Borra todas las tareas programadas de un grupo con la clave indicada
	 */
	@Override
	public void deleteSchedulerTask(String groupName, String key) {
		// Each matching row is deleted separately; an unknown key deletes nothing.
		schedulerTasksRepository.findByGroupNameAndKey(groupName, key).forEach((t) -> {
			schedulerTasksRepository.delete(t);
		});
	}
	
	/**
	 * Actualiza el estado de una tarea programada determinada
	 */
	@Override
	public void updateSchedulerTaskStatusById(String id, SchedulerTaskStatusEnum status) {
		// An unknown id is ignored without error.
		schedulerTasksRepository.findById(id).ifPresent((t) -> {
			if(status.equals(SchedulerTaskStatusEnum.ACTIVE)) {
				t.setRetries(0);
				// If the task already ended OK today, its own limit is kept so a unique-per-day
				// task moves to a later day. Otherwise UNLIMITED lets it take the next cron slot.
				// Example: a DAILY_UNIQUE task that succeeded at 10:00 and is reactivated at 11:00
				// gets its first slot tomorrow.
				if(t.getResultExecution() != null && t.getResultExecution().equals(SchedulerTaskResultEnum.OK) && t.getLastExecution() != null && t.getLastExecution().toLocalDate().isEqual(LocalDate.now())) {
					t.setNextScheduled(getNextScheduled(t.getCrontab(), t.getTaskLimit(), t.getStartTime(), t.getEndTime()));
				}
				else {
					t.setNextScheduled(getNextScheduled(t.getCrontab(), SchedulerTaskLimitEnum.UNLIMITED, t.getStartTime(), t.getEndTime()));
				}
			}
			else {
				// Clearing nextScheduled keeps any non-ACTIVE row out of the pending query.
				t.setNextScheduled(null);										
			}	
			t.setStatus(status);
			schedulerTasksRepository.save(t);
		});
	}	
	
	/**
	 * Actualiza el estado de todas las tareas programadas de un grupo determinado
	 */
	@Override
	public void updateSchedulerTaskStatus(String groupName, SchedulerTaskStatusEnum status) {
		schedulerTasksRepository.findByGroupName(groupName).forEach((t) -> {
			// Delegates per id, so each row is loaded again and saved on its own.
			updateSchedulerTaskStatusById(t.getId(), status);
		});
	}
	
	/**
	 * Actualiza el estado de todas las tareas programadas con un criterio determinado
	 */
	@Override
	public void updateSchedulerTaskStatus(String groupName, String key, SchedulerTaskStatusEnum status) {
		schedulerTasksRepository.findByGroupNameAndKey(groupName, key).forEach((t) -> {
			updateSchedulerTaskStatusById(t.getId(), status);
		});
	}
	
	/**
	 * Actualiza el resultado de una tarea programada y reprograma el resto de acuerdo con las condiciones especificadas
	 */
	@Override
	@Transactional
	public void updateSchedulerTaskResult(String groupName, String key, SchedulerTaskResultEnum result, boolean resume) {
		// Only the first IN_PROCESS row of the key receives the result. If none is in process,
		// nothing is recorded, whatever the value of resume.
		List<SchedulerTasksModel> tasksInProcess = schedulerTasksRepository.findByGroupNameAndKeyAndStatus(groupName, key, SchedulerTaskStatusEnum.IN_PROCESS);
		if(!tasksInProcess.isEmpty()) {
			SchedulerTasksModel task = tasksInProcess.get(0);
			task.setResultExecution(result);
			// lastExecution and the result feed the "finished OK today" test in
			// updateSchedulerTaskStatusById.
			task.setLastExecution(LocalDateTime.now());
			// Without resume the result is saved, but the row stays IN_PROCESS with its old
			// nextScheduled. The pending query, which looks only at ACTIVE rows, skips it until it
			// is reactivated.
			if(resume) {
				switch(result) {
					case OK:
						// For interval-unique tasks, the rows returned for this task's start time
						// keep their own limit and so move to a later day. PAUSED rows of the key
						// are rescheduled ignoring limits.
						if(task.getTaskLimit().equals(SchedulerTaskLimitEnum.TIME_INTERVAL_UNIQUE)) {
							rescheduleTasksFromList(schedulerTasksRepository.findAllFromSameInterval(groupName, key, groupName + "." + key, task.getStartTime()));
							rescheduleTasksFromList(schedulerTasksRepository.findByGroupNameAndKeyAndStatus(groupName, key, SchedulerTaskStatusEnum.PAUSED), SchedulerTaskLimitEnum.UNLIMITED);
						}
						else {
							// Otherwise all rows of the key are rescheduled with their own limits,
							// retries reset and status ACTIVE.
							rescheduleTasksFromList(schedulerTasksRepository.findByGroupNameAndKey(groupName, key));
						}
						break;
					case ERROR:						
						// The counter is raised before the check. With maxRetries 2, the third
						// consecutive ERROR makes retries 3, which resets it to 0 and falls back
						// to the regular cron.
						task.setRetries(task.getRetries() + 1);
						if(task.getRetries() <= task.getMaxRetries()) {
							String cronExpression = generateCronExpression(task.getRetriesInterval(), "", ""); 
							task.setNextScheduled(getNextScheduled(cronExpression, SchedulerTaskLimitEnum.UNLIMITED, null, null));
						}
						else {
							task.setRetries(0);
							task.setNextScheduled(getNextScheduled(task.getCrontab(), SchedulerTaskLimitEnum.UNLIMITED, task.getStartTime(), task.getEndTime()));												
						}
						task.setStatus(SchedulerTaskStatusEnum.ACTIVE);
						schedulerTasksRepository.save(task);
						// The other rows of the key are rescheduled with their own limits. The
						// failing row is excluded so its retry time is not overwritten.
						rescheduleTasksFromList(schedulerTasksRepository.findByGroupNameAndKeyAndIdNotIn(groupName, key, Collections.singletonList(task.getId())));
						break;
					case FAILED:
						// On FAILED, every row of the key, the failed one included, gets the next
						// cron slot ignoring its limit, so it can run again the same day.
						rescheduleTasksFromList(schedulerTasksRepository.findByGroupNameAndKey(groupName, key), SchedulerTaskLimitEnum.UNLIMITED);
						break;
					default:
						break;
				}				
			}
			else {
				schedulerTasksRepository.save(task);
			}
		}
	}
	
	/**
 	 * Reprograma todas las tareas incluidas en el listado proporcionado, modificando temporalmente su limite (si procede) para que no influya en el calculo
 	 */
	private void rescheduleTasksFromList(List<SchedulerTasksModel> tasks, SchedulerTaskLimitEnum taskLimit) {		
		tasks.forEach((t) -> {
			t.setRetries(0);
			// A null taskLimit means each row's own limit is used; a given value overrides it for
			// the calculation only and is never stored.
			t.setNextScheduled(getNextScheduled(t.getCrontab(), taskLimit == null ? t.getTaskLimit() : taskLimit, t.getStartTime(), t.getEndTime()));
			t.setStatus(SchedulerTaskStatusEnum.ACTIVE);
		});
		// An empty list skips saveAll.
		if(!tasks.isEmpty()) {
			schedulerTasksRepository.saveAll(tasks);
		}						
	}
	
	/**
 	 * Reprograma todas las tareas incluidas en el listado proporcionado
 	 */
	private void rescheduleTasksFromList(List<SchedulerTasksModel> tasks) {
		rescheduleTasksFromList(tasks, null);
	}
	
	/**
	 * Reprograma todas las tareas programadas activas de un grupo determinado
	 */
	@Override
	public void rescheduleSchedulerTask(String groupName) {
		// Only ACTIVE rows are touched; retries and status stay as they are.
		schedulerTasksRepository.findByGroupNameAndStatus(groupName, SchedulerTaskStatusEnum.ACTIVE).forEach((t) -> {
			t.setNextScheduled(getNextScheduled(t.getCrontab(), t.getTaskLimit(), t.getStartTime(), t.getEndTime()));
			schedulerTasksRepository.save(t);
		});
	}
	
	/**
	 * Reactiva todas las tareas programadas en proceso o pausadas de un grupo determinado
	 */
	@Override
	public void reactiveSchedulerTask(String groupName) {
		schedulerTasksRepository.findByGroupName(groupName).forEach((t) -> {
			// ACTIVE and INACTIVE rows are skipped. The rest go through the status update, which
			// resets retries and recomputes nextScheduled.
			if(t.getStatus().equals(SchedulerTaskStatusEnum.IN_PROCESS) || t.getStatus().equals(SchedulerTaskStatusEnum.PAUSED)) {
				updateSchedulerTaskStatusById(t.getId(), SchedulerTaskStatusEnum.ACTIVE);
			}
		});
	}

	/**
	 * Comprueba el formato de las horas de los intervalos proporcionados y los devuelve sin modificar
	 */
	@SuppressWarnings("unused")
	private List<SchedulerTasksIntervalDTO> getHoursIntervals(List<SchedulerTasksIntervalDTO> hoursIntervals) {
		List<SchedulerTasksIntervalDTO> intervals = new ArrayList<>();		
		hoursIntervals.forEach((i) -> {			
			// The hour and minute parts of LocalTime.toString() are parsed and then discarded. A
			// null start or end time throws a NullPointerException here, before any row is saved.
			Integer startHour = Integer.parseInt(i.getStartTime().toString().split(":")[0]); 
			Integer startMinute = Integer.parseInt(i.getStartTime().toString().split(":")[1]);
			Integer endHour = Integer.parseInt(i.getEndTime().toString().split(":")[0]);
			Integer endMinute = Integer.parseInt(i.getEndTime().toString().split(":")[1]);
			intervals.add(i);
		});		
		// Returns a new list holding the same interval objects in their original order.
		return intervals;		
	}

	/**
	 * Procesa los intervalos de horas proporcionados para establecer un mismo periodo cada hora completa y evitar intervalos irregulares (minutos distintos de cero)
	 */
	private List<SchedulerTasksIntervalDTO> getHoursIntervalsOld(List<SchedulerTasksIntervalDTO> hoursIntervals) {
		List<SchedulerTasksIntervalDTO> intervals = new ArrayList<>();		
		hoursIntervals.forEach((i) -> {			
			int startHour = Integer.parseInt(i.getStartTime().toString().split(":")[0]); 
			int startMinute = Integer.parseInt(i.getStartTime().toString().split(":")[1]);
			int endHour = Integer.parseInt(i.getEndTime().toString().split(":")[0]);
			int endMinute = Integer.parseInt(i.getEndTime().toString().split(":")[1]);
			// Splits windows at whole hours. 09:30–12:15 becomes 09:30–09:59, 10:00–11:59 and
			// 12:00–12:15; 09:00–12:00 becomes 09:00–11:59 and 12:00–12:00. A window inside one
			// hour is kept as it is.
			if(startHour == endHour) {
				intervals.add(i);
			}
			else {
				if(startMinute != 0) {					
					SchedulerTasksIntervalDTO interval = new SchedulerTasksIntervalDTO();
					interval.setStartTime(i.getStartTime());
					interval.setEndTime(LocalTime.of(startHour, 59));					
					intervals.add(interval);					
					startHour++;					
				}
				if(startHour < endHour) {
					SchedulerTasksIntervalDTO interval = new SchedulerTasksIntervalDTO();
					interval.setStartTime(LocalTime.of(startHour, 0));
					interval.setEndTime(LocalTime.of(endHour - 1, 59));
					intervals.add(interval);										
				}
				if(endMinute != 0 || startHour == endHour || startMinute == 0) {
					SchedulerTasksIntervalDTO interval = new SchedulerTasksIntervalDTO();
					interval.setStartTime(LocalTime.of(endHour, 0));
					interval.setEndTime(i.getEndTime());					
					intervals.add(interval);					
				}				
			}
		});		
		return intervals;		
	}
	
	/**
	 * Genera la expresion cron de acuerdo con la informacion proporcionada
	 * @param interval: Intervalo temporal en minutos (valor minimo 1)
	 * @param monthly: Dias del mes en los que se ejecutara (formato: 1,2,4...)
	 * @param weekly: Dias de la semana en los que se ejecutara (formato: 1,2,3...; valores desde 1 para lunes hasta 7 para domingo)
	 */
	private String generateCronExpression(int interval, String monthly, String weekly) {
		// Intervals of zero or less are treated as one minute.
		interval = interval <= 0 ? 1 : interval;
	    String cronHour, cronMinute;
	    if (interval < 60) {
            cronHour = "*";
            cronMinute = "*/" + interval;
        } else {
        	if(interval%60 == 0) {
        		cronHour = "*/" + (interval/60);
                cronMinute = "0";
        	}
    		else {
    			int hours = interval / 60;
    	        int minutes = interval % 60;    	        
    	        cronHour = "*/" + hours;
    	        cronMinute = String.valueOf(minutes);        			
    		}            	
        }
	    // The month field is always every month.
	    String cronMonth = "*";
	    String cronDayOfMonth = "*";
	    if(monthly != null && !monthly.isEmpty()) {
	    	cronDayOfMonth = monthly;
	    }
	    // Quartz needs "?" in either the day-of-month or the day-of-week field. It stays in
	    // day-of-week unless weekdays are given.
	    String cronDayOfWeek = "?";
	    if(weekly != null && !weekly.isEmpty()) {
            // Monday=1..Sunday=7 is mapped to Quartz Sunday=1..Saturday=7, so "1,7" becomes "2,1".
            // Day-of-month then becomes "?", so weekdays override any month days.
            cronDayOfWeek = Arrays.stream(weekly.split(","))
                    .map(day -> {
                        int dayValue = Integer.parseInt(day);
                        return dayValue == 7 ? "1" : String.valueOf(dayValue + 1);
                    })
                    .collect(Collectors.joining(","));
            cronDayOfMonth = "?";
        }
	    return String.format("0 %s %s %s %s %s", cronMinute, cronHour, cronDayOfMonth, cronMonth, cronDayOfWeek);
	}
	
	/**
	 * Obtiene la siguiente fecha y hora disponible en la que reprogramar la tarea
	 */
	private LocalDateTime getNextScheduled(String cronExpression, SchedulerTaskLimitEnum taskLimit, LocalTime startTime, LocalTime endTime) {				
		// The QUARTZ definition matches the six-field format with "?" built by
		// generateCronExpression.
		CronParser parser = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ));
	    Cron cron = parser.parse(cronExpression);
	    ExecutionTime executionTime = ExecutionTime.forCron(cron);
	    ZonedDateTime candidate = ZonedDateTime.now();
        Optional<ZonedDateTime> nextExecution = executionTime.nextExecution(candidate);
        // With no future execution the method returns null, and that null is stored as
        // nextScheduled.
        if (!nextExecution.isPresent()) {
            return null;
        }
        // Unique limits search from 23:59 today, so the result falls on a later day. Example:
        // every 30 minutes, now 10:05, gives tomorrow 00:00.
        if(taskLimit.equals(SchedulerTaskLimitEnum.DAILY_UNIQUE) || taskLimit.equals(SchedulerTaskLimitEnum.TIME_INTERVAL_UNIQUE)) {
        	candidate = ZonedDateTime.of(LocalDate.now(), LocalTime.of(23, 59), ZoneId.systemDefault());
            nextExecution = executionTime.nextExecution(candidate);
            if (!nextExecution.isPresent()) {
                return null;
            }
        }
        candidate = nextExecution.get();	         
        // The window applies only when both ends are set. With a window of 08:00–10:00, a
        // candidate of 06:30 moves to 08:00 even if that is not a cron slot. A candidate of 11:00
        // is searched again from 23:59, and the window start on the day of that execution is
        // taken.
        if(startTime != null && endTime != null) {
        	ZonedDateTime windowStart = ZonedDateTime.of(candidate.toLocalDate(), startTime, ZoneId.systemDefault());
            ZonedDateTime windowEnd = ZonedDateTime.of(candidate.toLocalDate(), endTime, ZoneId.systemDefault());
            if (candidate.isBefore(windowStart)) {
                candidate = windowStart;
            }
            else if (candidate.isAfter(windowEnd)) {
                candidate = ZonedDateTime.of(candidate.toLocalDate(), LocalTime.of(23, 59), ZoneId.systemDefault());
                nextExecution = executionTime.nextExecution(candidate);
                if(!nextExecution.isPresent()) {
                    return null;
                }     	            
                candidate = ZonedDateTime.of(nextExecution.get().toLocalDate(), startTime, ZoneId.systemDefault());                   
            } 
        } 
        // Seconds and nanos are zeroed. The system zone is dropped, which matches the
        // LocalDateTime.now() used by the pending query.
        return candidate.withSecond(0).withNano(0).toLocalDateTime(); 
	}
	
}
