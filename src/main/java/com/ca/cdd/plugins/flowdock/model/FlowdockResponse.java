package com.ca.cdd.plugins.flowdock.model;

/**
 * The outcome of one call to Flowdock: its status code, a status word and the message.
 */
public class FlowdockResponse {

	private int statusCode;
	private String status;
	private String message;

	public FlowdockResponse(int statusCode, String status, String message) {
		this.statusCode = statusCode;
		this.status = status;
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}
}
