/*
 * Contract for posting a message described by external task inputs to Flowdock.
 */
package com.ca.cdd.plugins.flowdock.services;

import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;

public interface MessageService {

	public ExternalTaskResult postMessage(ExternalTaskInputs taskInputs);

}
