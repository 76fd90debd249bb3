package com.minezo;

import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the real webapp (src/main/webapp with its web.xml) in-process, once for all test classes,
 * on a work path laid from conf/ (surefire sets IWSS_WORKPATH) with the test's ports in intscan.ini:
 * the console's, the captive portal's, and one that is neither.
 */
public class TestConsole {
	/**
	 * The helpers below join this to a file name with plain concatenation and add no separator of
	 * their own.
	 */
	public static final String WORK = IWSSInfo.GetWorkPath();
	/**
	 * These stay 0 until start() has bound the connectors; layWorkPath writes the first two into
	 * intscan.ini, so calling it before start() writes 0.
	 */
	public static int consolePort, captivePort, otherPort;
	/**
	 * Non-null once start() has run; this is what makes later calls to start() return at once.
	 */
	private static Server server;

	/**
	 * The method is synchronized and checks server first, so calls from every test class in the
	 * same JVM start the server only once.
	 */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = new Server();
		// No port is set on these connectors, so each binds a free port when the server starts;
		// their order decides which one becomes the console, the captive portal and the other
		// port.
		ServerConnector[] connectors = new ServerConnector[3];
		for (int i = 0; i < 3; i++) {
			connectors[i] = new ServerConnector(server);
			server.addConnector(connectors[i]);
		}
		// Puts annotation scanning ahead of jetty-web.xml processing, so annotated classes in the
		// webapp are registered alongside what web.xml declares.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Limits container jar scanning to the apache-jsp jar, so its JSP support is found without
		// scanning every jar on the classpath.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		// Parent-first loading means classes on the test classpath are loaded once and shared with
		// the webapp, static state included, which the tests rely on when they call console
		// classes directly.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		// server.start() can return normally while the webapp is marked unavailable; this check
		// turns that case into an immediate failure.
		if (webapp.getUnavailableException() != null)
			throw new IllegalStateException("the webapp did not start", webapp.getUnavailableException());
		// Local ports are known only after start() has bound them; connectors[2] is served but is
		// written to no ini file, so it is neither the console port nor the captive portal port.
		consolePort = connectors[0].getLocalPort();
		captivePort = connectors[1].getLocalPort();
		otherPort = connectors[2].getLocalPort();
		// Runs after the ports are read so that intscan.ini receives the real ones.
		layWorkPath();
	}

	/**
	 * A fresh work path from conf/ and the stand-in accounts, with the test's ports.
	 */
	public static void layWorkPath() throws IOException {
		Path work = Paths.get(WORK);
		if (Files.exists(work)) {
			try (Stream<Path> old = Files.walk(work)) {
				// A child path sorts after its parent, so the reverse order deletes files before
				// the directory that holds them, and each directory is empty when its turn comes;
				// a failed delete is ignored.
				old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Path conf = Paths.get("conf");
		try (Stream<Path> files = Files.walk(conf)) {
			// Files.walk yields conf itself first and each parent before its children, so every
			// directory exists before files are copied into it; conf itself maps to the work path
			// root.
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = work.resolve(conf.relativize(from).toString());
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Copied without REPLACE_EXISTING, so this throws if conf/ already supplied an accounts
		// file.
		Files.copy(Paths.get("stubs/accounts"), work.resolve("accounts"));
		setIni("intscan.ini", "http", "iscan_web_server", String.valueOf(consolePort));
		setIni("intscan.ini", "LDAP-Setting", "captive_portal_port", String.valueOf(captivePort));
	}

	/**
	 * The file is parsed again on every call, so the result reflects anything the webapp wrote
	 * since the last read.
	 */
	public static String ini(String file, String section, String key) throws IOException {
		return new IWSSINI(WORK + file).GetKeyValue(section, key);
	}

	/**
	 * Each call loads the whole file, changes one key and writes the file back to the same path.
	 */
	public static void setIni(String file, String section, String key, String value) throws IOException {
		IWSSINI ini = new IWSSINI(WORK + file);
		ini.SetKeyValue(section, key, value);
		ini.WriteConfig(WORK + file);
	}

	public static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get(WORK + file)), "UTF-8");
	}

	/**
	 * A browser of its own, keeping its session cookie, following no redirect.
	 */
	public static HttpClient browser() {
		// Each client gets its own CookieManager, so sessions never cross between clients;
		// HttpClient's default redirect policy is never, so a redirect reaches the test as is and
		// location() can read it.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/**
	 * The logon response is dropped; only the session cookie it sets is kept. The form is not
	 * URL-encoded, so user and passwd must not contain characters such as & or =.
	 */
	public static HttpClient logon(String user, String passwd) throws Exception {
		HttpClient browser = browser();
		post(browser, consolePort, "/uilogonsubmit.jsp", "uid=" + user + "&passwd=" + passwd);
		return browser;
	}

	public static HttpResponse<String> get(HttpClient browser, int port, String path) throws Exception {
		// The path is appended as given, so it must start with "/" and already be encoded.
		return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<String> post(HttpClient browser, int port, String path, String form) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Where a redirect points, as a path and query.
	 */
	public static String location(HttpResponse<?> response) {
		URI uri = URI.create(response.headers().firstValue("Location").orElse(""));
		return uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	/**
	 * A request for the direct calls that no page makes: its servlet path, and a session holding
	 * the attributes given.
	 */
	public static HttpServletRequest request(String servletPath, Map<String, Object> sessionAttributes) {
		// The session proxy works on the caller's own map, so attributes the code sets can be read
		// by the test afterwards; attribute names are enumerated from a copy, so the map can
		// change while they are being read.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(TestConsole.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getAttribute": return sessionAttributes.get(args[0]);
			case "setAttribute": sessionAttributes.put((String) args[0], args[1]); return null;
			case "getAttributeNames": return Collections.enumeration(new HashMap<String, Object>(sessionAttributes).keySet());
			case "invalidate": sessionAttributes.clear(); return null;
			default: return method.getName();
			}
		});
		// Only getSession, in any overload, and getServletPath get answers; every other method
		// returns null, so getParameter, for one, always gives null.
		return (HttpServletRequest) Proxy.newProxyInstance(TestConsole.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getSession": return session;
			case "getServletPath": return servletPath;
			default: return null;
			}
		});
	}
}
