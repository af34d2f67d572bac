package com.ca.rp.plugins.dto.model;

/**
 * Stand-in for the calling release server's DTO: the answer to a connectivity test.
 */
public class ConnectivityResult {

	private boolean success;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
