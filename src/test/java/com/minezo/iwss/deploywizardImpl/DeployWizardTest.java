/*
 * Drives the deploy wizard page through the running console: each test logs in, loads or posts
 * dw_welcome.jsp, and checks the values written to HttpProxy.pni and intscan.ini, the
 * helper-script lines printed to standard output, and the HTML shown to different groups. setUp
 * lays a fresh work path before every test, so values saved by one test never reach the next. The
 * only file outside the work path, iwssCache.ini, is restored by the test that changes it.
 */
package com.minezo.iwss.deploywizardImpl;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeployWizardTest {
	private static final String PAGE = "/deploywizard/dw_welcome.jsp";
	private static final String PNI = "HttpProxy.pni";
	/**
	 * This absolute path lies outside the work path, so layWorkPath never resets it.
	 */
	private static final String CACHE_INI = "/var/iwss/iwssCache.ini";

	@BeforeEach
	void setUp() throws Exception {
		// start() does nothing after the first call, and layWorkPath then removes the files
		// written by earlier tests.
		start();
		layWorkPath();
	}

	/** What the helper scripts printed while the request ran. */
	private static String scriptOutput(HttpClient admin, String form) throws Exception {
		// The webapp runs in this JVM, so swapping System.out for the length of the request
		// captures what its helper scripts print; the finally puts the old stream back even when
		// the post throws.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			post(admin, consolePort, PAGE, form);
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}

	@Test
	void forwardStepThroughThePage() throws Exception {
		// Set before the first load, so the test can check that the page shows it in the email
		// field.
		setIni(PNI, "http", "anonymous_ftp_mail_address", "proxy@example.com");
		HttpClient admin = logon("admin", "admin");
		String page = get(admin, consolePort, PAGE).body();
		assertTrue(page.contains("name=\"email\" value=\"proxy@example.com\""));
		assertTrue(page.contains("name=\"httplistenport\" value=\"8080\""));

		String output = scriptOutput(admin, "op=save&email=ftp@example.com&httplistenport=3128&upstream=enabled&proxyserver=up.example.com&portnumber=8888&updateConnection=yes");
		assertEquals("3128", ini(PNI, "main", "port"));
		assertEquals("no", ini(PNI, "http", "self_proxy"));
		assertEquals("up.example.com", ini(PNI, "http", "original_server"));
		assertEquals("8888", ini(PNI, "http", "original_server_port"));
		assertEquals("ftp@example.com", ini(PNI, "http", "anonymous_ftp_mail_address"));
		assertEquals("yes", ini("intscan.ini", "registration", "use_proxy"));
		assertEquals("up.example.com", ini("intscan.ini", "registration", "reg_proxy"));
		assertEquals("8888", ini("intscan.ini", "registration", "reg_port"));
		// indexOf gives -1 for a missing line, so this check alone would pass with EnableCache
		// missing and DisableCache present; the next assertion rules that case out.
		assertTrue(output.indexOf("cache_helper.sh EnableCache") < output.indexOf("cache_helper.sh DisableCache"));
		assertTrue(output.contains("cache_helper.sh EnableCache"));

		// the page shows the saved values
		assertTrue(get(admin, consolePort, PAGE).body().contains("name=\"proxyserver\" value=\"up.example.com\""));
	}

	@Test
	void forwardRegistrationAndCacheBranches() throws Exception {
		HttpClient admin = logon("admin", "admin");
		// With no upstream field, self_proxy becomes yes, the update connection server and port go
		// to the registration section, and no cache script runs.
		String output = scriptOutput(admin, "op=save&httplistenport=8080&updateConnection=yes&updateConnectionServer=upd.example.com&updateConnectionPort=3128");
		assertEquals("yes", ini(PNI, "http", "self_proxy"));
		assertEquals("upd.example.com", ini("intscan.ini", "registration", "reg_proxy"));
		assertEquals("3128", ini("intscan.ini", "registration", "reg_port"));
		assertFalse(output.contains("cache_helper.sh"));

		// Posting without updateConnection turns use_proxy off again.
		post(admin, consolePort, PAGE, "op=save&httplistenport=8080");
		assertEquals("no", ini("intscan.ini", "registration", "use_proxy"));

		// The original bytes are kept first, so the finally can put back a file that layWorkPath
		// does not reset.
		byte[] cacheIni = Files.readAllBytes(Paths.get(CACHE_INI));
		try {
			// With caching enabled in iwssCache.ini, a save that sets an upstream proxy must run
			// EnableCache and must not run DisableCache.
			Files.write(Paths.get(CACHE_INI), "[Cache]\nenable=yes\n".getBytes());
			output = scriptOutput(admin, "op=save&httplistenport=8080&upstream=enabled&proxyserver=up&portnumber=1");
			assertTrue(output.contains("cache_helper.sh EnableCache"));
			assertFalse(output.contains("cache_helper.sh DisableCache"));
		} finally {
			Files.write(Paths.get(CACHE_INI), cacheIni);
		}
	}

	@Test
	void reverseStepThroughThePage() throws Exception {
		setIni(PNI, "http", "anonymous_ftp_mail_address", "proxy@example.com");
		HttpClient admin = logon("admin", "admin");
		String page = get(admin, consolePort, PAGE + "?singlemode=reverse").body();
		assertTrue(page.contains("reverse proxy"));
		// SSL off shows the port kept in tmpsecondaryport
		assertTrue(page.contains("name=\"sslport\" value=\"443\""));
		assertFalse(page.contains("value=\"enabled\" checked"));

		// With ssl=enabled, the posted sslport goes into both secondaryport and tmpsecondaryport.
		post(admin, consolePort, PAGE, "op=save&httplistenport=80&server=www.example.com&serverport=8000&ssl=enabled&sslport=8443");
		assertEquals("reverse", ini(PNI, "http", "self_proxy"));
		assertEquals("www.example.com", ini(PNI, "http", "reverse_server"));
		assertEquals("8000", ini(PNI, "http", "reverse_server_port"));
		assertEquals("80", ini(PNI, "main", "port"));
		assertEquals("8443", ini(PNI, "main", "secondaryport"));
		assertEquals("8443", ini(PNI, "main", "tmpsecondaryport"));
		assertTrue(get(admin, consolePort, PAGE).body().contains("value=\"enabled\" checked"));

		// Without ssl, secondaryport becomes 0 and tmpsecondaryport keeps 8443; the posted 9443 is
		// not stored.
		post(admin, consolePort, PAGE, "op=save&httplistenport=80&server=www.example.com&serverport=8000&sslport=9443");
		assertEquals("0", ini(PNI, "main", "secondaryport"));
		assertEquals("8443", ini(PNI, "main", "tmpsecondaryport"));
		// the forward step, never loaded in this session, wrote nothing
		assertEquals("proxy@example.com", ini(PNI, "http", "anonymous_ftp_mail_address"));
	}

	@Test
	void aSaveThatCannotWriteIsReported() throws Exception {
		HttpClient admin = logon("admin", "admin");
		assertFalse(post(admin, consolePort, PAGE, "op=save&httplistenport=3128").body().contains("could not be saved"));
		// Swapping the file for a directory of the same name makes the page's write fail, so the
		// failure message can be checked.
		Path pni = Paths.get(WORK, PNI);
		Files.delete(pni);
		Files.createDirectory(pni);
		for (String mode : new String[] { "forward", "reverse" }) {
			get(admin, consolePort, PAGE + "?singlemode=" + mode);
			assertTrue(post(admin, consolePort, PAGE, "op=save&httplistenport=3128").body().contains("<p>The settings could not be saved.</p>"), mode);
		}
	}

	@Test
	void onlyGroupsThatMayChangeSettingsGetTheSaveButton() throws Exception {
		// Admin gets the save button; viewer still gets the form fields, but the button is
		// replaced by a hidden input of the same name with an empty value.
		assertTrue(get(logon("admin", "admin"), consolePort, PAGE).body().contains("type=\"button\""));
		String page = get(logon("viewer", "viewer"), consolePort, PAGE).body();
		assertTrue(page.contains("name=\"httplistenport\""));
		assertFalse(page.contains("type=\"button\""));
		assertTrue(page.contains("<input type=\"hidden\" name=\"save\" value=\"\">"));
	}
}
