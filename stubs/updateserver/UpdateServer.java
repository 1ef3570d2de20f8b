/*
 * Small replacement of the update server (ServerConfig's .../plane/u.jsp and .../plane/uu.jsp),
 * which cannot be had here. It runs in-process on 127.0.0.1; pointing the JVM's http.proxyHost and
 * http.proxyPort at it brings ServerConfig's URLs here, and it routes on the request's path:
 *   u.jsp  answers the update info it was given, as JSON;
 *   uu.jsp keeps each report's query parameters (see reports()) and answers "true";
 *   any other path is served from the given folder by file name, from a Range request's start.
 * Every request's path is kept too (see requests()).
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateServer {
	private final Map<String, ?> updateInfo;
	private final File folder;
	private final List<Map<String, String>> reports = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	public UpdateServer(Map<String, ?> updateInfo, File folder) {
		this.updateInfo = updateInfo;
		this.folder = folder;
	}

	/** Starts on a free port of 127.0.0.1 and returns that port. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The query parameters of each report that uu.jsp heard, in order. */
	public List<Map<String, String>> reports() {
		return reports;
	}

	/** The path of each request heard, in order, followed by its Range header when it sent one. */
	public List<String> requests() {
		return requests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(range == null ? path : path + " " + range);
		try {
			if (path.endsWith("/plane/u.jsp")) {
				send(exchange, 200, new JSONObject(updateInfo).toString().getBytes("UTF-8"));
			} else if (path.endsWith("/plane/uu.jsp")) {
				reports.add(parseQuery(exchange.getRequestURI().getRawQuery()));
				send(exchange, 200, "true".getBytes("UTF-8"));
			} else {
				sendFile(exchange, new File(folder, path.substring(path.lastIndexOf('/') + 1)), range);
			}
		} finally {
			exchange.close();
		}
	}

	private static void sendFile(HttpExchange exchange, File file, String range) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		long start = 0;
		if (range != null && range.startsWith("bytes=")) {
			start = Long.parseLong(range.substring(6, range.indexOf('-')));
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] body = new byte[(int) Math.max(0, in.length() - start)];
			in.seek(start);
			in.readFully(body);
			if (start > 0) {
				exchange.getResponseHeaders().set("Content-Range",
						"bytes " + start + "-" + (in.length() - 1) + "/" + in.length());
			}
			send(exchange, start > 0 ? 206 : 200, body);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}
}
