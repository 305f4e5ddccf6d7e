/*
 * Stand-in for the game's level and update servers (levels.example, updates.example): not the
 * real servers. A small HTTP server on 127.0.0.1 answers each request with the file
 * stubs/server/files/<host><path> ("index" for a path ending in "/"), or 404 where there is none.
 * The game reaches it through the JVM's proxy settings, so its URLs stay as they are.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class GameServers {
	private static final File FILES = new File("stubs/server/files");

	/** Starts the servers and points the JVM's HTTP proxy at them. */
	public static void start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String path = uri.getPath().endsWith("/") ? uri.getPath() + "index" : uri.getPath();
				File file = new File(FILES, uri.getHost() + path);
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}
}
