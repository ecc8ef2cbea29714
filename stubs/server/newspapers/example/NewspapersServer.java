/*
 * Stand-in for the newspapers server, which can't be had here. It answers the app's two requests,
 * get_newspaper_version.php?name=COUNTRY and get_newspapers.php?name=COUNTRY, from the file
 * COUNTRY.txt in stubs/newspapers: its first line is the version, each further line a record of
 * column=value pairs joined by ','. The list answer joins the records with '|'; a country with no
 * file has version 0 and an empty list. The app's URLs stay as written: useAsProxy points the
 * JVM's HTTP proxy at this server, which answers proxied requests by their path and query.
 */
package newspapers.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class NewspapersServer {
	private final HttpServer server;
	private final File dataDir;

	public NewspapersServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<String> lines = readCountry(getName(exchange.getRequestURI().getRawQuery()));
		String body = null;
		if (path.endsWith("/get_newspaper_version.php")) {
			body = lines.isEmpty() ? "0" : lines.get(0);
		} else if (path.endsWith("/get_newspapers.php")) {
			body = String.join("|", lines.subList(Math.min(1, lines.size()), lines.size()));
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String getName(String query) throws IOException {
		if (query != null) {
			for (String param : query.split("&")) {
				if (param.startsWith("name=")) {
					return URLDecoder.decode(param.substring(5), "UTF-8");
				}
			}
		}
		return "";
	}

	/**
	 * The non-blank lines of the country's file; none for a name that is not a plain word.
	 */
	private List<String> readCountry(String country) throws IOException {
		List<String> lines = new ArrayList<String>();
		File file = new File(dataDir, country + ".txt");
		if (country.matches("\\w+") && file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
		}
		return lines;
	}
}
