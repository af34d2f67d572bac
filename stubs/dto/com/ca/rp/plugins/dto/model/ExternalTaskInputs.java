/*
 * Carries endpoint and task property maps and an execution id via plain accessors.
 */
package com.ca.rp.plugins.dto.model;

import java.util.Map;

/**
 * Stand-in for the calling release server's DTO: the body of a task call.
 */
public class ExternalTaskInputs {

	private Map<String, String> endPointProperties;
	private Map<String, String> taskProperties;
	private String executionId;

	public Map<String, String> getEndPointProperties() {
		return endPointProperties;
	}

	public void setEndPointProperties(Map<String, String> endPointProperties) {
		this.endPointProperties = endPointProperties;
	}

	public Map<String, String> getTaskProperties() {
		return taskProperties;
	}

	public void setTaskProperties(Map<String, String> taskProperties) {
		this.taskProperties = taskProperties;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}
}
