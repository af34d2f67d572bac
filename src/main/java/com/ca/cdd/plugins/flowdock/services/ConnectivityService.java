/*
 * Contract for checking a Flowdock endpoint from its endpoint property map.
 */
package com.ca.cdd.plugins.flowdock.services;

import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

public interface ConnectivityService {

	public ConnectivityResult testConnectivity(Map<String, String> endPointProperties);

}
