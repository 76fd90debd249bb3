/*
 * Checks which requests the authentication filter lets through, sending them with no session or as
 * the viewer, reporter and admin accounts and reading the status code or Location of each answer.
 * A request that passes gets the webapp's 404; one that is refused is redirected to /logon.jsp,
 * /logout.jsp or a report page, or gets 403. setUp calls start and layWorkPath before each test.
 */
package com.minezo.iwss.servlets.filters;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuthFilterTest {
	private static final String XMLRPC = "/servlet/com.minezo.iwss.gui.servlet.XMLRPC";
	private static final String DOMAINS = "/servlet/com.minezo.iwss.gui.servlet.DomainController";
	private static final String CAPTIVE = "/servlet/com.minezo.iwss.gui.servlet.captiveportal";
	private static final String WIZARD = "/deploywizard/dw_welcome.jsp";

	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
	}

	/** A request that passed the filter reaches the webapp, which has no such page. */
	private static final int PASSED = 404;

	@Test
	void withoutSessionOnlyAllowedAndLogonPathsPass() throws Exception {
		// browser() gives a client that has not logged on, so the answers show what is open
		// without a session.
		HttpClient anonymous = browser();
		assertEquals(PASSED, get(anonymous, consolePort, "/images/logo.png").statusCode());
		assertEquals(200, get(anonymous, consolePort, "/logon.jsp").statusCode());
		// The wizard page is not open without a session, so the request is sent to the logon page.
		assertEquals("/logon.jsp", location(get(anonymous, consolePort, WIZARD)));
	}

	@Test
	void postsAndServletGetsByGroup() throws Exception {
		HttpClient viewer = logon("viewer", "viewer");
		HttpClient reporter = logon("reporter", "reporter");
		HttpClient admin = logon("admin", "admin");

		// A viewer's post to the XMLRPC servlet ends at /logout.jsp, while admin's reaches the
		// servlet and is redirected to fromurl.
		assertEquals("/logout.jsp", location(post(viewer, consolePort, XMLRPC, "fromurl=/x.jsp")));
		assertEquals("/x.jsp", location(post(admin, consolePort, XMLRPC, "fromurl=/x.jsp")));
		// a report-only log page outside ALLOW_POST
		assertEquals(PASSED, post(reporter, consolePort, "/viruslogset.jsp", "").statusCode());
		// The same page that let the reporter's post through sends the viewer's post to
		// /logout.jsp, so this rule depends on the group.
		assertEquals("/logout.jsp", location(post(viewer, consolePort, "/viruslogset.jsp", "")));
		// ALLOW_POST, whatever the case of the path
		assertEquals(PASSED, post(viewer, consolePort, "/show_viruslog.jsp", "").statusCode());
		assertEquals(PASSED, post(viewer, consolePort, "/servlet/com.minezo.iwss.gui.servlet.VerboseLog", "").statusCode());

		// A viewer's GET to DomainController is refused, while httpxforwardheader below passes for
		// the same viewer.
		assertEquals("/logout.jsp", location(get(viewer, consolePort, DOMAINS)));
		// any other method takes the GET rule
		assertEquals("/logout.jsp", location(viewer.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + consolePort + DOMAINS + "?op=restart"))
				.method("HEAD", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding())));
		assertEquals(PASSED, get(viewer, consolePort, "/servlet/com.minezo.iwss.gui.servlet.httpxforwardheader").statusCode());
		// Admin's restart reaches DomainController, which redirects to the user identification
		// page.
		assertEquals("/http_config_user_idetification.jsp", location(get(admin, consolePort, DOMAINS + "?op=restart")));
	}

	@Test
	void readOnlyGroupMayOnlyLookAtOperationPages() throws Exception {
		HttpClient viewer = logon("viewer", "viewer");
		// A viewer may open the wizard page plainly or with op=search and daemonaction=nop, but
		// op=save, a policyop, or a posted daemonaction sends it to /logon.jsp.
		assertEquals(200, get(viewer, consolePort, WIZARD).statusCode());
		assertEquals(200, get(viewer, consolePort, WIZARD + "?op=search&daemonaction=nop").statusCode());
		assertEquals("/logon.jsp", location(get(viewer, consolePort, WIZARD + "?op=save")));
		assertEquals("/logon.jsp", location(get(viewer, consolePort, WIZARD + "?policyop=1")));
		assertEquals("/logon.jsp", location(post(viewer, consolePort, WIZARD, "daemonaction=2")));
		// report-only is kept off operation pages altogether
		assertEquals("/logon.jsp", location(get(logon("reporter", "reporter"), consolePort, WIZARD)));
	}

	@Test
	void eachKindOfPort() throws Exception {
		HttpClient anonymous = browser();
		// On captivePort the captive portal servlet passes without a session, while the same path
		// on consolePort is sent to logon.
		assertEquals(PASSED, get(anonymous, captivePort, CAPTIVE).statusCode());
		assertEquals("/logon.jsp", location(get(anonymous, consolePort, CAPTIVE)));
		assertEquals(200, get(anonymous, captivePort, "/logon.jsp").statusCode());

		// past the port's gate, the session is still checked
		assertEquals("/logon.jsp", location(get(anonymous, otherPort, CAPTIVE)));
		// On otherPort images still pass without a session, but logon.jsp itself is answered with
		// 403.
		assertEquals(PASSED, get(anonymous, otherPort, "/images/logo.png").statusCode());
		assertEquals(403, get(anonymous, otherPort, "/logon.jsp").statusCode());
	}

	@Test
	void scheduledAndShownReports() throws Exception {
		HttpClient anonymous = browser();
		String generate = "/generate_report.jsp?securepassword=";
		// generate_report.jsp passes only when the query's securepassword equals the one set in
		// report.ini; a wrong or missing one goes to /report_error.jsp?wrongreport.
		setIni("report.ini", "setting", "securepassword", "s3cret");
		assertEquals(PASSED, get(anonymous, consolePort, generate + "s3cret").statusCode());
		assertEquals("/report_error.jsp?wrongreport", location(get(anonymous, consolePort, generate + "guess")));
		assertEquals("/report_error.jsp?wrongreport", location(get(anonymous, consolePort, "/generate_report.jsp")));

		String show = "/servlet/com.minezo.iwss.gui.servlet.showreport";
		// Without a session, showreport redirects to /logon_report.jsp keeping the same id; once
		// disable_report_auth is 1, the same request passes the filter.
		assertEquals("/logon_report.jsp?id=7", location(get(anonymous, consolePort, show + "?id=7")));
		setIni("report.ini", "setting", "disable_report_auth", "1");
		assertEquals(PASSED, get(anonymous, consolePort, show + "?id=7").statusCode());
	}
}
