/*
 * Stand-in for the app's content server, which can't be had here: a small working replacement.
 * GET /<name> answers the file <name> of the data folder (404 when there is none), so what the app
 * sees is what was published there. POST /register appends the form fields it got, as one JSON line,
 * to register.log in the data folder and answers with that JSON.
 * Start: java stubs/ContentServer.java [data folder, default stubs/data] on localhost:8731, the port
 * of the url_* strings in src/main/res/values/strings.xml.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class ContentServer {

	public static final int PORT = 8731;
	public static final String REGISTER_LOG = "register.log";

	public static HttpServer start(File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			File file = new File(data, name);
			byte[] body;
			int code = 200;
			if ("POST".equals(exchange.getRequestMethod()) && "register".equals(name)) {
				body = register(data, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				String type = URLConnection.guessContentTypeFromName(name);
				if (type != null) {
					exchange.getResponseHeaders().set("Content-Type", type);
				}
			} else {
				code = 404;
				body = ("no " + name + " in " + data + "\n").getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Records the url-encoded form as one JSON line in register.log and returns that line. */
	static byte[] register(File data, String form) throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			json.append(json.length() > 1 ? "," : "").append(quote(kv[0]))
				.append(':').append(kv.length > 1 ? quote(kv[1]) : "null");
		}
		String line = json.append("}\n").toString();
		System.out.print("registered: " + line);
		Files.writeString(new File(data, REGISTER_LOG).toPath(), line,
			StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return line.getBytes(StandardCharsets.UTF_8);
	}

	private static String quote(String encoded) {
		String s = URLDecoder.decode(encoded, StandardCharsets.UTF_8);
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		start(data);
		System.out.println("content server on http://localhost:" + PORT + "/ serving " + data.getAbsolutePath());
	}
}
