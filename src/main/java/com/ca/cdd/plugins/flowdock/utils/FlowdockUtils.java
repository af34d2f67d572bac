/*
 * Sends JSON requests to Flowdock with Apache HttpClient and reduces each response to a
 * FlowdockResponse. The public POST and PUT methods each build a fresh TLS client and attach the
 * optional JSON entity with its header. Both then share one execute path that reads the body as
 * UTF-8, classifies the status, and closes both the response and the client. createJsonBody turns
 * a string map into the entity these methods send.
 */
package com.ca.cdd.plugins.flowdock.utils;

import com.ca.cdd.plugins.flowdock.model.FlowdockResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.naming.CommunicationException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowdockUtils {

	private static final Logger logger = LoggerFactory.getLogger(FlowdockUtils.class);

	public static FlowdockResponse executePostRequest(HttpEntity jsonEntity, String url) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, CommunicationException {

		CloseableHttpClient httpClient = getHttpClient();

		HttpPost httpPost = new HttpPost(url);
		// A null entity sends the request with no body and no content-type header.
		if (jsonEntity != null) {
			httpPost.setEntity(jsonEntity);
			httpPost.setHeader("Content-type", "application/json");
		}
		return executeHttpRequest(httpClient, httpPost);
	}

	public static FlowdockResponse executePutRequest(HttpEntity jsonEntity, String url) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, CommunicationException {

		CloseableHttpClient httpClient = getHttpClient();

		HttpPut httpPut = new HttpPut(url);
		if (jsonEntity != null) {
			httpPut.setEntity(jsonEntity);
			httpPut.setHeader("Content-type", "application/json");
		}
		return executeHttpRequest(httpClient, httpPut);
	}

	private static CloseableHttpClient getHttpClient() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

		// No trust material given: the JVM's default trust store is used
		SSLContextBuilder builder = new SSLContextBuilder();

		// The default hostname verifier makes the handshake fail when the certificate's names do
		// not match the host in the URL.
		SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(builder.build(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());

		return HttpClients.custom().setSSLSocketFactory(socketFactory).build();
	}

	private static FlowdockResponse executeHttpRequest(CloseableHttpClient httpClient, HttpUriRequest httpRequest) throws IOException, CommunicationException {

		// Try-with-resources closes the response first, and then the finally block closes the
		// client, so the single-use client never outlives its request, even when execute or
		// reading the body throws.
		try (CloseableHttpResponse response = httpClient.execute(httpRequest)) {
			return checkStatusResponse(response);
		} finally {
			httpClient.close();
		}
	}

	private static FlowdockResponse checkStatusResponse(CloseableHttpResponse response) throws IOException {

		int responseStatusCode = response.getStatusLine().getStatusCode();
		// The body is read before the status is checked, so both success and failure results carry
		// the server's text.
		String body = extractBodyFromResponse(response); 
		
		if ((responseStatusCode >= HttpStatus.SC_OK) && (responseStatusCode < HttpStatus.SC_MULTIPLE_CHOICES)) {			
			return new FlowdockResponse(responseStatusCode, "Finished", body);
		} 
		else {
			logger.error("Failed to communicate with Flowdock, Status code = '{}' response = '{}'", responseStatusCode, response);
			// A failure message joins status and body with a space, so a 400 whose body is
			// {"message":"Validation error",...} becomes "400 {"message":"Validation error",...}",
			// the exact form MessageServiceImpl compares against.
			return new FlowdockResponse(responseStatusCode, "Failed", responseStatusCode + " " + body);
		}
	}

	private static String extractBodyFromResponse(CloseableHttpResponse response) throws IOException {
		return IOUtils.toString(response.getEntity().getContent(), "UTF-8");
	}

	public static HttpEntity createJsonBody(Map<String, String> propertiesMap) {
		// A map holding flow_token and event becomes a JSON object such as
		// {"flow_token":"t","event":"message"}, with key order following the map's iteration
		// order.
		String jsonText = JSONValue.toJSONString(propertiesMap);

		return new StringEntity(jsonText, ContentType.APPLICATION_JSON);
	}
}
