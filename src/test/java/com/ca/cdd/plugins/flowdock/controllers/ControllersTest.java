/*
 * Starts a local HTTP server before each test, then runs ConnectivityController and
 * PostMessageController against it and checks the request each one sent and the result it built
 * from the reply. The handler records the method, path and JSON body of the last request and
 * replies with the status and body held in fields. Because the handler reads those fields when a
 * request arrives, the connect and post helpers set them before calling a controller.
 */
package com.ca.cdd.plugins.flowdock.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;
import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives each job through its controller against a local server that records the request and
 * answers the status and body that a test sets.
 */
public class ControllersTest {

	private HttpServer server;
	private String baseUrl;
	/**
	 * Status code and body the handler replies with; connect and post overwrite both before each
	 * controller call.
	 */
	private int status;
	private String answer;
	/**
	 * Method and path of the most recent request, such as "PUT /sources", and its parsed JSON body
	 * below; each new request overwrites both.
	 */
	private String request;
	private JSONObject requestBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into baseUrl once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			requestBody = (JSONObject) JSONValue.parse(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Map<String, String> endPoint(String url) {
		Map<String, String> properties = new HashMap<>();
		properties.put("url", url);
		// Every call uses the flow token token-1, and the assertions on the request body expect
		// exactly that value.
		properties.put("flow_token", "token-1");
		return properties;
	}

	private ConnectivityResult connect(String url, int status, String answer) {
		this.status = status;
		this.answer = answer;
		ConnectivityInput input = new ConnectivityInput();
		input.setEndPointProperties(endPoint(url));
		return new ConnectivityController().connect(input);
	}

	private ExternalTaskResult post(String action, int status, String answer) {
		this.status = status;
		this.answer = answer;
		ExternalTaskInputs inputs = new ExternalTaskInputs();
		inputs.setEndPointProperties(endPoint(baseUrl));
		// The message property is what the postMessage test expects to find as the content field
		// of the sent body.
		inputs.setTaskProperties(Collections.singletonMap("message", "Build 7 released"));
		inputs.setExecutionId("exec-1");
		return new PostMessageController().execute(action, inputs);
	}

	@Test
	public void connectivity() {
		ConnectivityResult result = connect(baseUrl, 200, "{}");
		assertTrue(result.isSuccess());
		assertEquals("PUT /sources", request);
		assertEquals("{\"flow_token\":\"token-1\"}", requestBody.toJSONString());

		result = connect(baseUrl, 401, "{\"message\":\"Unauthorized\"}");
		assertFalse(result.isSuccess());
		// A non-2xx reply is expected to come back as the status code, a space, then the raw body.
		assertEquals("401 {\"message\":\"Unauthorized\"}", result.getErrorMessage());

		// The test expects nothing to listen on port 1, so the connection fails and the controller
		// reports its generic failure text instead of a status and body.
		result = connect("http://127.0.0.1:1", 200, "{}");
		assertFalse(result.isSuccess());
		assertEquals("Failed to connect to Flowdock", result.getErrorMessage());
	}

	@Test
	public void postMessage() {
		ExternalTaskResult result = post("execute", 202, "{}");
		assertEquals(ExternalTaskResult.State.FINISHED, result.getState());
		assertEquals("POST /messages", request);
		assertEquals("token-1", requestBody.get("flow_token"));
		assertEquals("message", requestBody.get("event"));
		assertEquals("Build 7 released", requestBody.get("content"));

		// A 400 whose errors name external_user_name as too long is expected to become a readable
		// description rather than the raw status and body.
		result = post("execute", 400, "{\"message\":\"Validation error\",\"errors\":{\"external_user_name\":[\"is too long (maximum is 64 characters)\"]}}");
		assertEquals(ExternalTaskResult.State.FAILED, result.getState());
		assertEquals("Flowdock application name must not exceed 64 characters", result.getDescription());

		// A body that is not JSON is expected to appear verbatim after the status code, as in "500
		// down".
		result = post("execute", 500, "down");
		assertEquals(ExternalTaskResult.State.FAILED, result.getState());
		assertEquals("500 down", result.getDescription());
	}

	@Test
	public void stopFailsAndOtherActionsAreRefused() {
		// The stop action is expected to give a FAILED result, while an action the controller does
		// not handle, such as pause, throws IllegalArgumentException.
		assertEquals(ExternalTaskResult.State.FAILED, post("stop", 200, "{}").getState());
		assertThrows(IllegalArgumentException.class, () -> post("pause", 200, "{}"));
	}
}
