/*
 * Stand-in for the newspapers server, which can't be had here. It answers the app's two requests,
 * get_newspaper_version.php?name=COUNTRY and get_newspapers.php?name=COUNTRY, from the file
 * COUNTRY.txt in stubs/newspapers: its first line is the version, each further line a record of
 * column=value pairs joined by ','. The list answer joins the records with '|'; a country with no
 * file has version 0 and an empty list. It speaks HTTPS with a key pair that the JDK's keytool makes
 * for newspapers.example when it starts. The app's URLs stay as written: useAsProxy makes the JVM
 * trust that key and points its HTTPS proxy at a tunnel here, which passes each CONNECT on to this
 * server; it answers requests by their path and query.
 */
package newspapers.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class NewspapersServer {
	private static final String PASSWORD = "newspapers";
	private final HttpsServer server;
	private final ServerSocket proxy;
	private final SSLContext sslContext;
	private final File dataDir;

	public NewspapersServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		sslContext = createSslContext();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/", this::answer);
		server.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		startDaemon(this::acceptTunnels);
	}

	public void useAsProxy() {
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	public void stop() throws IOException {
		server.stop(0);
		proxy.close();
	}

	/** A key pair for newspapers.example in a new key store, which both ends of the connection use. */
	private static SSLContext createSslContext() throws Exception {
		File file = File.createTempFile("newspapers", ".p12");
		file.delete();
		file.deleteOnExit();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
				"-alias", "newspapers", "-keyalg", "RSA", "-dname", "CN=newspapers.example",
				"-ext", "SAN=dns:newspapers.example").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD.toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	private static void startDaemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	private void acceptTunnels() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				startDaemon(() -> tunnel(client));
			} catch (IOException e) {
				// stop closed the proxy
			}
		}
	}

	/** Answers the client's CONNECT request, then passes the bytes both ways between it and this server. */
	private void tunnel(Socket client) {
		try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			StringBuilder request = new StringBuilder();
			while (!request.toString().endsWith("\r\n\r\n")) {
				int c = in.getInputStream().read();
				if (c < 0) {
					return;
				}
				request.append((char) c);
			}
			in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> copy(out, in));
			back.start();
			copy(in, out);
			back.join();
		} catch (IOException | InterruptedException e) {
			// either end closed the tunnel
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = from.getInputStream().read(buffer)) >= 0; ) {
				to.getOutputStream().write(buffer, 0, n);
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// either end closed the tunnel
		}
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
