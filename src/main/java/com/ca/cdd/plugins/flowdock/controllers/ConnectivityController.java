/*
 * Exposes a JAX-RS POST endpoint at connectivity-test/connect that takes a JSON connectivity
 * input, passes only its endpoint properties to the connectivity service, and returns the
 * service's result as JSON.
 */
package com.ca.cdd.plugins.flowdock.controllers;

import com.ca.cdd.plugins.flowdock.services.ConnectivityService;
import com.ca.cdd.plugins.flowdock.services.impl.ConnectivityServiceImpl;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("connectivity-test")
public class ConnectivityController {

	/**
	 * Each controller instance builds its own service directly rather than having one injected.
	 */
	private ConnectivityService connectivityService = new ConnectivityServiceImpl();

	@POST
	@Path("/connect")
	@Consumes("application/json")
	@Produces(MediaType.APPLICATION_JSON)
	public ConnectivityResult connect(ConnectivityInput connectivityInput) {
		return connectivityService.testConnectivity(connectivityInput.getEndPointProperties());
	}
}
