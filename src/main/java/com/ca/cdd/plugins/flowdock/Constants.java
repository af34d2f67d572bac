package com.ca.cdd.plugins.flowdock;

/**
 * Keys read from the endpoint and task property maps; FLOW_TOKEN is also sent as a JSON field
 * name.
 */
public class Constants {
	//URL for the flowdock api
	public static final String URL = "url";
	//message to be posted in the flow
	public static final String MESSAGE = "message";
	//Flow token
	public static final String FLOW_TOKEN = "flow_token";

}
