package com.ca.rp.plugins.dto.model;

import java.util.Map;

/**
 * Stand-in for the calling release server's DTO: the body of a connectivity test.
 */
public class ConnectivityInput {

	private Map<String, String> endPointProperties;

	public Map<String, String> getEndPointProperties() {
		return endPointProperties;
	}

	public void setEndPointProperties(Map<String, String> endPointProperties) {
		this.endPointProperties = endPointProperties;
	}
}
