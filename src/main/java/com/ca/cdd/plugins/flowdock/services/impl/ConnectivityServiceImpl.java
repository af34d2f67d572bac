/*
 * Checks a Flowdock endpoint by sending the flow token as a JSON body in a PUT to the endpoint URL
 * plus /sources, then turns the outcome into a connectivity result. Only status 200 counts as
 * success. Other statuses carry the response message, and any exception is logged and reported
 * with a fixed text.
 */
package com.ca.cdd.plugins.flowdock.services.impl;

import static com.ca.cdd.plugins.flowdock.Constants.FLOW_TOKEN;
import static com.ca.cdd.plugins.flowdock.Constants.URL;

import com.ca.cdd.plugins.flowdock.model.FlowdockResponse;
import com.ca.cdd.plugins.flowdock.services.ConnectivityService;
import com.ca.cdd.plugins.flowdock.utils.FlowdockUtils;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityServiceImpl implements ConnectivityService {

	private static final Logger logger = LoggerFactory.getLogger(ConnectivityServiceImpl.class);

	@Override
	public ConnectivityResult testConnectivity(Map<String, String> endPointProperties) {
		ConnectivityResult connectivityResult = new ConnectivityResult();

		// The stored URL is treated as a base and /sources is appended directly, so a trailing
		// slash in the stored value yields a double slash.
		String url = endPointProperties.get(URL) + "/sources";
		String token = endPointProperties.get(FLOW_TOKEN);

		Map<String, String> jsonProperties = new HashMap<>();
		jsonProperties.put(FLOW_TOKEN, token);

		HttpEntity jsonBody = FlowdockUtils.createJsonBody(jsonProperties);
		FlowdockResponse flowdockResponse;
		try {
			flowdockResponse = FlowdockUtils.executePutRequest(jsonBody, url);
			// FlowdockUtils treats any 2xx status as finished, but only exactly 200 is accepted
			// here, so a 201 or 202 is reported as a failure.
			if (flowdockResponse.getStatusCode() == HttpStatus.SC_OK) {
				connectivityResult.setSuccess(true);
				logger.debug("Connected successfully to " + url);
			}
			else {
				connectivityResult.setSuccess(false);
				connectivityResult.setErrorMessage(flowdockResponse.getMessage());
			}
		} catch (Exception e) {
			logger.error("Failed to connect to Flowdock", e);
			connectivityResult.setSuccess(false);
			connectivityResult.setErrorMessage("Failed to connect to Flowdock");
		}
		return connectivityResult;
	}

}
