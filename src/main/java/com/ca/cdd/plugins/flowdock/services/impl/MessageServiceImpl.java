/*
 * Posts a chat message to a Flowdock flow. It reads the base URL and flow token from the endpoint
 * properties and the text from the task properties, sends them as JSON in a POST to the URL plus
 * /messages, and maps the outcome to an ExternalTaskResult. Status 200 or 202 finishes the task,
 * and one specific validation error about a too long application name gets its own failure text.
 * Other statuses and any exception become failures.
 */
package com.ca.cdd.plugins.flowdock.services.impl;

import static com.ca.cdd.plugins.flowdock.Constants.FLOW_TOKEN;
import static com.ca.cdd.plugins.flowdock.Constants.MESSAGE;
import static com.ca.cdd.plugins.flowdock.Constants.URL;

import com.ca.cdd.plugins.flowdock.model.FlowdockResponse;
import com.ca.cdd.plugins.flowdock.services.MessageService;
import com.ca.cdd.plugins.flowdock.utils.FlowdockUtils;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageServiceImpl implements MessageService {

	private static final Logger logger = LoggerFactory.getLogger(MessageServiceImpl.class);

	@Override
	public ExternalTaskResult postMessage(ExternalTaskInputs taskInputs) {

		Map<String, String> endPointProperties = taskInputs.getEndPointProperties();
		String url = endPointProperties.get(URL) + "/messages";
		String token = endPointProperties.get(FLOW_TOKEN);

		// The execution id appears only in log lines, where it ties together the start, success
		// and error entries of one post.
		String executionId = taskInputs.getExecutionId();

		Map<String, String> taskProperties = taskInputs.getTaskProperties();
		String message = taskProperties.get(MESSAGE);


		Map<String, String> jsonProperties = new HashMap<>();
		jsonProperties.put(FLOW_TOKEN, token);
		// The event type is fixed to message and the task's text goes in content, so together with
		// the token these three keys form the whole request body.
		jsonProperties.put("event", "message");
		jsonProperties.put("content", message);
		HttpEntity jsonBody = FlowdockUtils.createJsonBody(jsonProperties);

		FlowdockResponse flowdockResponse = null;
		try {	
			logger.info("Try to post message (" + executionId + ")...");
			flowdockResponse = FlowdockUtils.executePostRequest(jsonBody, url);
			if (flowdockResponse.getStatusCode() == HttpStatus.SC_OK || flowdockResponse.getStatusCode() == HttpStatus.SC_ACCEPTED) {
				logger.info("...successfully posted message (" + executionId + ")");
				return ExternalTaskResult.createResponseForFinished("Success", "The Message was successfully posted");
			}
			else if(flowdockResponse.getStatusCode() == HttpStatus.SC_BAD_REQUEST && StringUtils.equals(flowdockResponse.getMessage(), "400 {\"message\":\"Validation error\",\"errors\":{\"external_user_name\":[\"is too long (maximum is 64 characters)\"]}}")) {
				return ExternalTaskResult.createResponseForFailure("Failed posting message", "Flowdock application name must not exceed 64 characters");
			}
			else {
				return ExternalTaskResult.createResponseForFailure("Failed posting message", flowdockResponse.getMessage());
			}
		} catch (Exception e) {
			logger.error("Error when posting message (" + executionId + ")", e);
			return ExternalTaskResult.createResponseForFailure("Error when posting message", e.getLocalizedMessage());
		}
	}

}
