/* Stand-in for the app's web site (http://www.cafeguide.example/app/android/), which can't be had
 * here: a small file server on loopback that serves the folder stubs/site, laid out like the site.
 * The app reaches it as an HTTP proxy, through the JVM's http.proxyHost and http.proxyPort. */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SiteServer {
	private static final String PREFIX = "/app/android/";

	private final HttpServer server;
	private final File root;
	/** The path of each file served, in order. */
	public final List<String> served = new CopyOnWriteArrayList<String>();

	public SiteServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's HTTP proxy at this server, so that the site's URLs reach it. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = path.startsWith(PREFIX) ? new File(root, path.substring(PREFIX.length())) : null;
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			served.add(path.substring(PREFIX.length()));
		}
		exchange.close();
	}
}
