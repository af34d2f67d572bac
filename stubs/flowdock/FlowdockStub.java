/*
 * Serves PUT /sources and POST /messages on the port given first, checking flow_token against the
 * comma-separated tokens given second; a bad route gives 404, an unknown token 401, blank message
 * content 400, else 200 or 202.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

/**
 * A stand-in for Flowdock's HTTP API, for trying the plug-in on this machine: it serves
 * PUT /sources and POST /messages on 127.0.0.1 and accepts only the flow tokens it is given.
 * Usage: java -cp json-simple-1.1.1.jar FlowdockStub.java PORT TOKEN[,TOKEN...]
 */
public class FlowdockStub {

	public static void main(String[] args) throws Exception {
		List<String> tokens = Arrays.asList(args[1].split(","));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			Object parsed = JSONValue.parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
			Map<?, ?> request = parsed instanceof Map ? (Map<?, ?>) parsed : Collections.emptyMap();
			Object token = request.get("flow_token");
			Object content = request.get("content");
			int status = 202;
			Map<String, Object> answer = new LinkedHashMap<>();
			if (!route.equals("PUT /sources") && !route.equals("POST /messages")) {
				status = 404;
				answer.put("message", "Not found: " + route);
			} else if (!tokens.contains(token)) {
				status = 401;
				answer.put("message", "Unknown flow_token");
			} else if (route.equals("PUT /sources")) {
				status = 200;
				answer.put("flow_token", token);
			} else if (content == null || content.toString().trim().isEmpty()) {
				status = 400;
				answer.put("message", "Validation error");
				answer.put("errors", Collections.singletonMap("content", Collections.singletonList("can't be blank")));
			} else {
				System.out.println(token + ": " + content);
			}
			byte[] bytes = JSONValue.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("Flowdock stand-in on http://127.0.0.1:" + args[0]);
	}
}
