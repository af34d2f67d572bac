/*
 * Immutable result; the factory method chosen fixes its state as FINISHED or FAILED.
 */
package com.ca.rp.plugins.dto.model;

/**
 * Stand-in for the calling release server's DTO: the answer to a task call, finished or failed.
 */
public class ExternalTaskResult {

	public enum State {
		FINISHED, FAILED
	}

	private final State state;
	private final String title;
	private final String description;

	private ExternalTaskResult(State state, String title, String description) {
		this.state = state;
		this.title = title;
		this.description = description;
	}

	public static ExternalTaskResult createResponseForFinished(String title, String description) {
		return new ExternalTaskResult(State.FINISHED, title, description);
	}

	public static ExternalTaskResult createResponseForFailure(String title, String description) {
		return new ExternalTaskResult(State.FAILED, title, description);
	}

	public State getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
