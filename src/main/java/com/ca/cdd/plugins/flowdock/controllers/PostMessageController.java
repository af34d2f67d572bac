/*
 * Handles POST requests to post-message by dispatching on the action query parameter: execute
 * posts a Flowdock message through the message service, stop is always answered with a failure
 * result, and any other value raises an exception.
 */
package com.ca.cdd.plugins.flowdock.controllers;

import com.ca.cdd.plugins.flowdock.services.MessageService;
import com.ca.cdd.plugins.flowdock.services.impl.MessageServiceImpl;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("post-message")
public class PostMessageController {

	private MessageService messageService = new MessageServiceImpl();

	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public ExternalTaskResult execute(@QueryParam("action") String action, ExternalTaskInputs taskInputs) {
		// Matching ignores case, so EXECUTE or Execute also posts the message.
		if ("execute".equalsIgnoreCase(action)) {
			return messageService.postMessage(taskInputs);
		} else if ("stop".equalsIgnoreCase(action)) {
			return ExternalTaskResult.createResponseForFailure("Can't stop", "Can't stop");
		} else {
			throw new IllegalArgumentException("Unsupported action" + action);
		}

	}
}
