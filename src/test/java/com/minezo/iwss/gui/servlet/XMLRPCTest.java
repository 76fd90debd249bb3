package com.minezo.iwss.gui.servlet;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import com.minezo.iwss.gui.SCIPConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class XMLRPCTest {
	private static final String XMLRPC = "/servlet/com.minezo.iwss.gui.servlet.XMLRPC";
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
		return ini("intscan.ini", "https-scanning", param + "_enable");
	}

	@Test
	void certificateSettingsAreSavedAuditedAndRedirected() throws Exception {
		assertEquals("/http_config_https.jsp", location(post(logon("admin", "admin"), consolePort, XMLRPC,
				"fromurl=/http_config_https.jsp&cert_validation=no&check_crl_revoke=yes")));
		assertEquals("no", https("cert_validation"));
		assertEquals("yes", https("check_crl_revoke"));
		assertEquals("yes", https("deny_cnurl_mismatch"));
		String audit = read("audittrail.log");
		assertTrue(audit.contains("\tadmin\t" + NO[0] + "\n"), audit);
		assertTrue(audit.contains("\tadmin\t" + YES[5] + "\n"), audit);
	}

	@Test
	void eachSettingTakesYesOrNo() throws Exception {
		HttpClient admin = logon("admin", "admin");
		for (String value : new String[] { "no", "yes" }) {
			StringBuilder form = new StringBuilder("fromurl=/x.jsp");
			for (String param : PARAMS)
				form.append('&').append(param).append('=').append(value);
			assertEquals("/x.jsp", location(post(admin, consolePort, XMLRPC, form.toString())));
			String audit = read("audittrail.log");
			for (int i = 0; i < PARAMS.length; i++) {
				assertEquals(value, https(PARAMS[i]), PARAMS[i]);
				assertTrue(audit.contains("\tadmin\t" + (value.equals("yes") ? YES[i] : NO[i]) + "\n"), PARAMS[i]);
			}
		}

		assertEquals("/logon.jsp", location(post(browser(), consolePort, XMLRPC, "fromurl=/x.jsp&cert_validation=no")));
		assertEquals("yes", https("cert_validation"));
	}

	@Test
	void daemonActionRunsTheServiceAction() throws Exception {
		HttpClient admin = logon("admin", "admin");
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new TeeStream(out, seen), true));
		try {
			assertEquals("/x.jsp", location(post(admin, consolePort, XMLRPC, "fromurl=/x.jsp&daemonaction=70")));
		} finally {
			System.setOut(out);
		}
		String output = seen.toString();
		assertTrue(output.indexOf("S99ISAuthDaemon clean") >= 0 && output.indexOf("S99ISAuthDaemon clean") < output.indexOf("S99ISAuthDaemon restart"), output);
	}

	@Test
	void scipCallIsARealXmlRpcCall() throws Exception {
		StringBuilder call = new StringBuilder();
		String[] answer = { "<array><data>"
				+ "<value><struct><member><name>Parameter</name><value><string>Enable EVA</string></value></member>"
				+ "<member><name>Result</name><value><i4>0</i4></value></member></struct></value>"
				+ "<value><struct><member><name>Parameter</name><value><string>Revocation by CRL</string></value></member></struct></value>"
				+ "</data></array>" };
		HttpServer scip = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		scip.createContext("/RPC2", exchange -> {
			call.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = ("<?xml version=\"1.0\"?><methodResponse>" + answer[0] + "</methodResponse>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		scip.start();
		try {
			setIni("intscan.ini", "SCIP", "url", "http://127.0.0.1:" + scip.getAddress().getPort() + "/RPC2");
			Hashtable<String, Object> config = new Hashtable<String, Object>();
			config.put("Parameter", "Enable EVA");
			config.put("UserID", 1);
			Vector<Object> params = new Vector<Object>();
			params.add(config);
			answer[0] = "<params><param><value>" + answer[0] + "</value></param></params>";

			Vector result = SCIPConfig.CallXMLRPCDirect("SetConfig", params);
			String sent = call.toString().replaceAll("</?string>", "");
			assertTrue(sent.contains("<methodName>SetConfig</methodName>"), sent);
			assertTrue(sent.contains("<member><name>Parameter</name><value>Enable EVA</value></member>"), sent);
			assertTrue(sent.matches("(?s).*<member><name>UserID</name><value><(i4|int)>1</(i4|int)></value></member>.*"), sent);
			assertEquals(2, result.size());
			assertEquals("Enable EVA", ((Hashtable) result.get(0)).get("Parameter"));
			assertEquals(0, ((Hashtable) result.get(0)).get("Result"));
			assertEquals("Revocation by CRL", ((Hashtable) result.get(1)).get("Parameter"));

			answer[0] = "<fault><value><struct><member><name>faultCode</name><value><i4>4</i4></value></member>"
					+ "<member><name>faultString</name><value>refused</value></member></struct></value></fault>";
			assertThrows(IOException.class, () -> SCIPConfig.CallXMLRPCDirect("SetConfig", params));
		} finally {
			scip.stop(0);
		}
	}

	static class TeeStream extends OutputStream {
		private final OutputStream a, b;

		TeeStream(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public void write(int c) throws IOException {
			a.write(c);
			b.write(c);
		}

		@Override
		public void write(byte[] buf, int off, int len) throws IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
