/*
 * Drives the XMLRPC servlet through HTTP posts and checks what each post leaves behind: the
 * https-scanning keys in intscan.ini, lines in audittrail.log, text printed for service actions,
 * the body of an XML-RPC call sent to the SCIP URL, and the Location it redirects to. setUp calls
 * start and layWorkPath before each test, and each test logs on as admin before posting.
 */
package com.minezo.iwss.gui.servlet;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class XMLRPCTest {
	private static final String XMLRPC = "/servlet/com.minezo.iwss.gui.servlet.XMLRPC";
	/**
	 * PARAMS, YES and NO line up by index: the audit line for PARAMS[i] set to yes is YES[i], and
	 * set to no is NO[i], so the three arrays must keep the same order and length.
	 */
	private static final String[] PARAMS = { "cert_validation", "deny_cnurl_mismatch", "allow_wildcard_cert", "deny_expired_cert", "verify_cert_chain", "check_crl_revoke" };
	private static final String[] YES = { "Enable the Certificate Verification", "Deny Certificates where the CommonName does not match the URL",
			"Allow Wildcard-Certificates", "Deny expired or wrong purpose certificates", "Verify entire certificate chain", "Enable certificate Revocation check by CRL" };
	private static final String[] NO = { "Disable the Certificate Verification", "Accept Certificates where the CommonName does not match the URL",
			"Do not allow Wildcard-Certificates", "Accept expired or wrong purpose certificates", "Do not verify entire certificate chain", "Disable certificate Revocation check by CRL" };

	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
	}

	private static String https(String param) throws IOException {
		// Each form parameter is stored in the https-scanning section under its own name with
		// "_enable" appended, so cert_validation is read back as cert_validation_enable.
		return ini("intscan.ini", "https-scanning", param + "_enable");
	}

	@Test
	void settingsNotPostedStayAsTheyAre() throws Exception {
		// Only cert_validation and check_crl_revoke are posted, so deny_cnurl_mismatch must still
		// read yes afterwards, and the redirect goes back to the page named by fromurl.
		assertEquals("/http_config_https.jsp", location(post(logon("admin", "admin"), consolePort, XMLRPC,
				"fromurl=/http_config_https.jsp&cert_validation=no&check_crl_revoke=yes")));
		assertEquals("yes", https("deny_cnurl_mismatch"));
	}

	@Test
	void eachSettingTakesYesOrNo() throws Exception {
		HttpClient admin = logon("admin", "admin");
		// Both values are posted in turn, each time for all six parameters, and the audit log is
		// read again after each post so its checks cover that value's lines.
		for (String value : new String[] { "no", "yes" }) {
			StringBuilder form = new StringBuilder("fromurl=/x.jsp");
			for (String param : PARAMS)
				form.append('&').append(param).append('=').append(value);
			assertEquals("/x.jsp", location(post(admin, consolePort, XMLRPC, form.toString())));
			String audit = read("audittrail.log");
			for (int i = 0; i < PARAMS.length; i++) {
				assertEquals(value, https(PARAMS[i]), PARAMS[i]);
				// The match needs a tab, the user, a tab, the whole YES or NO text and a newline,
				// so the text must be the complete last field of an audit line.
				assertTrue(audit.contains("\tadmin\t" + (value.equals("yes") ? YES[i] : NO[i]) + "\n"), PARAMS[i]);
			}
		}
	}

	@Test
	void daemonActionRunsTheServiceAction() throws Exception {
		HttpClient admin = logon("admin", "admin");
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the printed service actions can be read back; the
		// finally block restores it even when the post or its assertion fails.
		System.setOut(new PrintStream(seen, true));
		try {
			assertEquals("/x.jsp", location(post(admin, consolePort, XMLRPC, "fromurl=/x.jsp&daemonaction=70")));
		} finally {
			System.setOut(out);
		}
		String output = seen.toString();
		// The clean line must be present and come before the restart line; a missing restart gives
		// indexOf -1, which also fails the check.
		assertTrue(output.indexOf("S99ISAuthDaemon clean") >= 0 && output.indexOf("S99ISAuthDaemon clean") < output.indexOf("S99ISAuthDaemon restart"), output);
	}

	@Test
	void theSettingsReachScipInOneCall() throws Exception {
		StringBuilder call = new StringBuilder();
		// A local HTTP server on a free port (port 0) answers for SCIP: it appends each request
		// body to call and replies with an XML-RPC response holding an empty array.
		HttpServer scip = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		scip.createContext("/RPC2", exchange -> {
			call.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "<?xml version=\"1.0\"?><methodResponse><params><param><value><array><data/></array></value></param></params></methodResponse>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		scip.start();
		try {
			// The SCIP url in intscan.ini is pointed at that server before posting, and the
			// finally block stops the server whatever the post does.
			setIni("intscan.ini", "SCIP", "url", "http://127.0.0.1:" + scip.getAddress().getPort() + "/RPC2");
			post(logon("admin", "admin"), consolePort, XMLRPC, "fromurl=/x.jsp&cert_validation=no&check_crl_revoke=yes");
		} finally {
			scip.stop(0);
		}
		// String tags are removed so names and values compare as plain text whether or not they
		// were wrapped in string elements.
		String sent = call.toString().replaceAll("</?string>", "");
		assertTrue(sent.contains("<methodName>SetConfig</methodName>"), sent);
		List<String> structs = Arrays.asList(sent.split("<struct>"));
		// Splitting on "<struct>" gives the text before the first struct plus one piece per
		// struct, so 3 pieces means exactly two structs, one for each posted setting.
		assertEquals(3, structs.size(), sent);
		// cert_validation=no must arrive as the Enable EVA entry with Value no, and
		// check_crl_revoke=yes as the Revocation by CRL entry with Value yes.
		assertTrue(structs.stream().anyMatch(struct -> struct.contains(">Enable EVA<") && struct.contains("<name>Value</name><value>no</value>")), sent);
		assertTrue(structs.stream().anyMatch(struct -> struct.contains(">Revocation by CRL<") && struct.contains("<name>Value</name><value>yes</value>")), sent);
	}

	@Test
	void onlyAPageOfTheConsoleIsReturnedTo() throws Exception {
		assertEquals("http://127.0.0.1:" + consolePort + "/", post(logon("admin", "admin"), consolePort, XMLRPC, "fromurl=http://elsewhere.example/x.jsp")
				.headers().firstValue("Location").orElse(null));
	}
}
