/*
 * Drives logon, logout and single sign-on through the console's HTTP port and checks redirects,
 * access to the welcome page and audit trail lines. Each simulated user gets a fresh HttpClient,
 * so each holds its own session. The last test calls Validation.CheckUserLogonRest directly, with
 * a plain map as the session. Each test restarts the console and lays out the work path, so here
 * the audit trail exists only once some logon succeeds.
 */
package com.minezo.iwss.gui;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ValidationTest {
	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
	}

	@Test
	void logOnReachTheConsoleAndLogOut() throws Exception {
		// The same browser is reused so the session set by the logon post carries into the
		// following requests.
		HttpClient browser = browser();
		HttpResponse<String> logon = post(browser, consolePort, "/uilogonsubmit.jsp", "uid=admin&passwd=admin");
		assertEquals("/deploywizard/dw_welcome.jsp", location(logon));
		assertEquals(200, get(browser, consolePort, "/deploywizard/dw_welcome.jsp").statusCode());
		assertTrue(read("audittrail.log").contains("\tadmin\tuser log on"));

		// Logging out must end the session: afterwards the same browser is sent back to the logon
		// page.
		assertEquals("/logon.jsp", location(get(browser, consolePort, "/logout.jsp")));
		assertEquals("/logon.jsp", location(get(browser, consolePort, "/deploywizard/dw_welcome.jsp")));
	}

	@Test
	void wrongOrMissingPasswordStaysLoggedOff() throws Exception {
		for (String form : new String[] { "uid=admin&passwd=wrong", "uid=admin" }) {
			HttpClient browser = browser();
			assertEquals("/logon.jsp", location(post(browser, consolePort, "/uilogonsubmit.jsp", form)));
			assertEquals("/logon.jsp", location(get(browser, consolePort, "/deploywizard/dw_welcome.jsp")));
		}
		// Failed logons write no audit line, so the file is never created.
		assertThrows(java.nio.file.NoSuchFileException.class, () -> read("audittrail.log"));
	}

	@Test
	void aLogonThatFailsHoldsNoLaterOneUp() throws Exception {
		// A directory in the audit file's place makes the logon fail with 500. Once it is removed,
		// the next logon must finish within ten seconds, so the failed logon must leave nothing
		// that blocks later ones.
		Path audit = Files.createDirectory(Paths.get(WORK, "audittrail.log"));
		assertEquals(500, post(browser(), consolePort, "/uilogonsubmit.jsp", "uid=admin&passwd=admin").statusCode());
		Files.delete(audit);
		assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertEquals("/deploywizard/dw_welcome.jsp", location(post(browser(), consolePort, "/uilogonsubmit.jsp", "uid=admin&passwd=admin"))));
	}

	private HttpResponse<String> sso(HttpClient browser, String cookie) throws Exception {
		// The SSO cookie value is an id and an expiry in epoch seconds, separated by a colon.
		return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + consolePort + "/uilogonsubmit.jsp?SSO=1"))
				.header("Cookie", "TMCM_Session_Data=" + cookie).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void singleSignOnFromTheCentralConsole() throws Exception {
		// Seconds, to match the expiry carried in the cookie.
		long now = System.currentTimeMillis() / 1000;
		HttpClient browser = browser();
		// An expiry ten minutes ahead is accepted: it logs on as TMCM_ followed by the id and sets
		// the result header.
		HttpResponse<String> accepted = sso(browser, "42:" + (now + 600));
		assertEquals("/deploywizard/dw_welcome.jsp", location(accepted));
		assertEquals("accepted", accepted.headers().firstValue("TMCM_Session_Result").orElse(null));
		assertTrue(read("audittrail.log").contains("\tTMCM_42\tuser log on"));
		assertEquals(200, get(browser, consolePort, "/deploywizard/dw_welcome.jsp").statusCode());

		// An expired stamp, a value without a colon and an empty value are each refused, with the
		// header set to rejected and no session left behind.
		for (String cookie : new String[] { "42:" + (now - 600), "malformed", "" }) {
			HttpClient other = browser();
			HttpResponse<String> refused = sso(other, cookie);
			assertEquals("/logon.jsp", location(refused), cookie);
			assertEquals("rejected", refused.headers().firstValue("TMCM_Session_Result").orElse(null));
			assertEquals("/logon.jsp", location(get(other, consolePort, "/deploywizard/dw_welcome.jsp")));
		}
	}

	@Test
	void restLogonSetsTheSessionTheSameWay() throws Exception {
		Map<String, Object> session = new HashMap<String, Object>();
		// A wrong password returns 0 and still writes Logon as no into the session.
		assertEquals(0, Validation.CheckUserLogonRest(request("/rest", session), "viewer", "wrong"));
		assertEquals("no", session.get("Logon"));

		// A right password returns the user's group id, which the session keeps as a string.
		assertEquals(102, Validation.CheckUserLogonRest(request("/rest", session), "reporter", "reporter"));
		assertEquals("yes", session.get("Logon"));
		assertEquals("reporter", session.get("UserId"));
		assertEquals("102", session.get("GroupId"));
		assertTrue(read("audittrail.log").contains("\treporter\tuser log on"));
		// an established session is not logged on again
		assertEquals(1, Validation.CheckUserLogonRest(request("/rest", session), "admin", "admin"));
		assertEquals("reporter", session.get("UserId"));
	}
}
