/*
 * Stands in for the app's update server (http://<login server>:8880/android/...): UpdateMng reads
 * /android/<package>.xml and UpdateService downloads the file it names. Serves the folder
 * stubs/data/update over HTTP on this machine (loopback, port 8880); log in to 127.0.0.1 to use it.
 */
package stubs.update;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {
	public static final int PORT = 8880;
	private static HttpServer server;

	public static void start() throws IOException {
		start(new File("stubs/data/update"));
	}

	public static synchronized void start(File dir) throws IOException {
		if (server != null) {
			return;
		}
		final Path root = dir.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", ex -> {
			Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
			if (!"GET".equals(ex.getRequestMethod()) || !file.startsWith(root) || !Files.isRegularFile(file)) {
				ex.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file);
				ex.getResponseHeaders().set("Content-Type", file.toString().endsWith(".xml") ? "text/xml" : "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(body);
				}
			}
			ex.close();
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
