/*
 * Holds a scheduled task's timing and retry settings as exchanged in JSON. Most fields are mapped
 * to JSON names that differ from the Java field names, and Lombok generates the accessors.
 */
package com.calteto.minsait.editran.utilities.scheduler;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class SchedulerTasksDTO {

    @JsonProperty("key")
    private String key;
    /**
     * Read from "intervalInMinutes", a count of minutes.
     */
    @JsonProperty("intervalInMinutes")
    private int interval;
    /**
     * This field has no JSON rename, so its JSON name matches the field.
     */
    private List<SchedulerTasksIntervalDTO> hoursIntervals;
    @JsonProperty("oneXday")
    private boolean daily;
    @JsonProperty("oneXinterval")
    private boolean onceInterval;
    /**
     * Days of month and week are kept as single strings, not lists.
     */
    @JsonProperty("daysOfMonth")
    private String monthly;
    @JsonProperty("daysOfWeek")
    private String weekly;
    @JsonProperty("maxRetries")
    private int maxRetries;
    @JsonProperty("intervalRetriesInMinutes")
    private int retriesInterval;
    @JsonProperty("additionalData")
    private String additionalData;
}
