/*
 * Posts administrator forms to the DomainController servlet and checks their effects in three
 * places. These are the domains held by the DomainHandler singleton, commonldap's DomainInfo.xml
 * and LdapSetting.ini, and intscan.ini. domains URL-encodes name/value pairs and asserts the
 * servlet redirects back to the user identification page. System.out is redirected into a buffer
 * after logon in setUp and restored in tearDown. This lets restarts return, then clear, the daemon
 * commands printed since its last call.
 */
package com.minezo.iwss.gui.servlet;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import com.minezo.api.ldap.DomainHandler;
import com.minezo.resource.DomainType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DomainControllerTest {
	private static final String DOMAINS = "/servlet/com.minezo.iwss.gui.servlet.DomainController";
	private static final String LDAP = "commonldap/LdapSetting.ini";
	private static final String XML = "commonldap/DomainInfo.xml";
	/**
	 * Taken when the test instance is built, before setUp swaps System.out, so tearDown can put
	 * the real stream back.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private HttpClient admin;

	@BeforeEach
	void setUp() throws Exception {
		start();
		layWorkPath();
		admin = logon("admin", "admin");
		// Autoflush puts printed commands into the buffer as soon as they are written.
		System.setOut(new PrintStream(console, true, "UTF-8"));
	}

	@AfterEach
	void tearDown() {
		System.setOut(stdout);
	}

	/** Posts the form (name, value, ...) URL-encoded, as an administrator; the answer goes back to the page, whose path it gives. */
	private String domains(String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Arguments go in pairs, so an odd count throws. Only values are encoded, and repeated
		// names such as ip and port are sent as repeated fields.
		for (int i = 0; i < params.length; i += 2)
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		String page = location(post(admin, consolePort, DOMAINS, form.toString()));
		assertEquals("/http_config_user_idetification.jsp", page);
		return page;
	}

	private static List<DomainType> stored() {
		// Reads the singleton's live list, not the XML file, which is asserted separately.
		return DomainHandler.getInstance().getAllDomains().getDomain();
	}

	private static void assertIni(String solution, String ntlm, String ttlType, String expireTime) throws Exception {
		// A null ntlm skips the NTLM check.
		assertEquals(solution, ini("intscan.ini", "user-identification", "user_identification_solution"));
		if (ntlm != null)
			assertEquals(ntlm, ini("intscan.ini", "LDAP-Setting", "NTLM"));
		assertEquals(ttlType, ini(LDAP, "General", "ttl_type"));
		assertEquals(expireTime, ini(LDAP, "General", "expire_time"));
	}

	private String restarts() {
		String out = new String(console.toByteArray(), StandardCharsets.UTF_8);
		console.reset();
		return out;
	}

	@Test
	void addSaveAndDeleteDomains() throws Exception {
		// The & and = in pw test the encoding: unencoded, they would split into a stray field. The
		// stored domain mode becomes advanced, while the form's simple goes into its auth info.
		String page = domains("op", "add", "name", "dc=ad,dc=example", "server", "cn=admin,dc=ad,dc=example", "pw", "p=w&1",
				"serverType", "0", "mode", "simple", "ip", "10.0.0.1", "port", "389", "relationship", "1", "ttl_type", "1", "expire_time", "60");
		String listed = get(admin, consolePort, page).body();
		assertTrue(listed.contains("<td>MicrosoftActiveDirectory</td><td>dc=ad,dc=example</td>") && listed.contains("10.0.0.1:389"), listed);
		assertEquals(1, stored().size());
		DomainType ad = stored().get(0);
		assertEquals(1, ad.getID());
		assertEquals("MicrosoftActiveDirectory", ad.getVendor());
		assertEquals("dc=ad,dc=example", ad.getBdn());
		assertEquals("cn=admin,dc=ad,dc=example", ad.getAdministrator());
		assertEquals("p=w&1", ad.getPassword());
		assertEquals("advanced", ad.getMode());
		assertEquals("simple", ad.getAuthinfo().getMode());
		assertEquals(1, ad.getServerlist().getServer().size());
		assertTrue(read(XML).contains("<address>10.0.0.1</address>"), read(XML));
		// With a domain present the solution is 3. As the later steps show, NTLM is expected to be
		// yes when every domain has the serverType 0 vendor.
		assertIni("3", "yes", "1", "60");
		assertEquals("advanced", ini(LDAP, "General", "LdapMode"));
		assertEquals("cn=admin,dc=ad,dc=example", ini(LDAP, "Transparent", "user"));
		assertEquals("p=w&1", ini(LDAP, "Transparent", "password"));
		String out = restarts();
		// An add prints both a clean and a restart of the auth daemon.
		assertTrue(out.contains("S99ISAuthDaemon clean") && out.contains("S99ISAuthDaemon restart"), out);

		domains("op", "add", "name", "dc=ldap,dc=example", "server", "cn=root,dc=ldap,dc=example", "pw", "secret",
				"serverType", "1", "mode", "simple", "ip", "10.0.0.2", "port", "389", "ttl_type", "2", "expire_time", "30");
		assertEquals(2, stored().size());
		assertEquals(2, stored().get(1).getID());
		assertEquals("OpenLDAP", stored().get(1).getVendor());
		// Mixed vendors turn NTLM to no, and the ttl values follow the latest form.
		assertIni("3", "no", "2", "30");
		assertTrue(restarts().contains("S99ISAuthDaemon restart"));

		// save takes the vendor as given: now every domain is Microsoft again
		domains("op", "save", "did", "2", "vendor", "MicrosoftActiveDirectory", "name", "dc=ad2,dc=example", "server", "cn=op,dc=ad2,dc=example",
				"pw", "other", "mode", "simple", "ip", "10.0.0.3", "port", "3268", "ttl_type", "1", "expire_time", "15");
		assertEquals(2, stored().size());
		assertEquals("dc=ad,dc=example", stored().get(0).getBdn());
		DomainType saved = stored().get(1);
		assertEquals(2, saved.getID());
		assertEquals("MicrosoftActiveDirectory", saved.getVendor());
		assertEquals("dc=ad2,dc=example", saved.getBdn());
		assertEquals("cn=op,dc=ad2,dc=example", saved.getAdministrator());
		assertTrue(read(XML).contains("<address>10.0.0.3</address>") && read(XML).contains("<port>3268</port>"), read(XML));
		// Save replaces the server list rather than adding to it.
		assertFalse(read(XML).contains("10.0.0.2"), read(XML));
		assertIni("3", "yes", "1", "15");

		// Deleting also writes the ttl fields sent with it, and the remaining domain's
		// administrator moves into the Transparent section.
		domains("op", "delDomain", "domainID", "1", "ttl_type", "0", "expire_time", "5");
		assertEquals(1, stored().size());
		assertEquals(2, stored().get(0).getID());
		assertIni("3", "yes", "0", "5");
		assertEquals("cn=op,dc=ad2,dc=example", ini(LDAP, "Transparent", "user"));
		assertTrue(restarts().contains("S99ISAuthDaemon restart"));

		domains("op", "delDomain", "domainID", "2", "ttl_type", "1", "expire_time", "1440");
		assertTrue(stored().isEmpty());
		// With the last domain gone, the solution falls back to 1, LdapMode to none and the
		// Transparent credentials to empty strings.
		assertFalse(read(XML).contains("<Domain "), read(XML));
		// NTLM is not checked here: with no domain left the servlet writes yes (reported, not decided)
		assertIni("1", null, "1", "1440");
		assertEquals("none", ini(LDAP, "General", "LdapMode"));
		assertEquals("", ini(LDAP, "Transparent", "user"));
		assertEquals("", ini(LDAP, "Transparent", "password"));
		assertTrue(restarts().contains("S99ISAuthDaemon restart"));
	}

	@Test
	void kerberosAndTwoServers() throws Exception {
		// Kerberos mode with two ip/port pairs, enable on and relationship 1 is expected to store
		// the realm fields, a failover relationship and both servers.
		domains("op", "add", "name", "dc=k,dc=example", "server", "cn=admin", "pw", "x", "serverType", "0", "mode", "kerberos",
				"realm", "K.EXAMPLE", "domain", "k.example", "adminServer", "kdc.k.example", "portNumber", "88",
				"ip", "10.0.1.1", "port", "389", "ip", "10.0.1.2", "port", "636", "enable", "on", "relationship", "1");
		String xml = read(XML);
		assertTrue(xml.contains("<mode>kerberos</mode>"), xml);
		for (String element : new String[] { "<realm>K.EXAMPLE</realm>", "<domain>k.example</domain>", "<kdc_server>kdc.k.example</kdc_server>",
				"<kdc_port>88</kdc_port>", "relationship=\"failover\"", "<address>10.0.1.2</address>", "<port>636</port>" })
			assertTrue(xml.contains(element), element + " in " + xml);
		assertEquals(2, stored().get(0).getServerlist().getServer().size());

		// another mode keeps no advanced info; without enable only the first server counts
		domains("op", "add", "name", "dc=s,dc=example", "server", "cn=admin", "pw", "x", "serverType", "2", "mode", "simple",
				"realm", "S.EXAMPLE", "domain", "s.example", "adminServer", "kdc.s.example", "portNumber", "88",
				"ip", "10.0.2.1", "port", "389", "ip", "10.0.2.2", "port", "636", "relationship", "0");
		xml = read(XML);
		assertFalse(xml.contains("S.EXAMPLE") || xml.contains("10.0.2.2"), xml);
		// Relationship 0 is written as roundrobin.
		assertTrue(xml.contains("relationship=\"roundrobin\""), xml);
		assertEquals(1, stored().get(1).getServerlist().getServer().size());
	}

	@Test
	void captivePortal() throws Exception {
		// The page path in intscan.ini is relative to the work directory.
		String page = WORK + ini("intscan.ini", "LDAP-Setting", "captive_portal_page_path");
		// The &, = and % make sure the page survives form encoding verbatim.
		String html = "<html><body><form action=\"/x?a=1&b=2\">Sign in: 100%</form></body></html>";
		// A restart with auth_method 1 turns captive portal, guest policy and domain cookies on.
		// It writes the ttl fields without creating any domain.
		domains("op", "restart", "auth_method", "1", "guest_enable", "true", "cookie_enable", "true", "captive_portal", html,
				"ttl_type", "1", "expire_time", "90");
		assertEquals("yes", ini("intscan.ini", "LDAP-Setting", "captive_portal"));
		assertEquals("yes", ini("intscan.ini", "LDAP-Setting", "guest_policy"));
		assertEquals("yes", ini("intscan.ini", "cookie-authentication", "enable_domain_cookie"));
		assertEquals("90", ini(LDAP, "General", "expire_time"));
		assertTrue(stored().isEmpty());

		// auth_method 0 turns all three off even though guest and cookie are sent as true.
		domains("op", "restart", "auth_method", "0", "guest_enable", "true", "cookie_enable", "true", "captive_portal", "<html/>");
		assertEquals("no", ini("intscan.ini", "LDAP-Setting", "captive_portal"));
		assertEquals("no", ini("intscan.ini", "LDAP-Setting", "guest_policy"));
		assertEquals("no", ini("intscan.ini", "cookie-authentication", "enable_domain_cookie"));
		// the page keeps what auth_method 1 wrote
		assertEquals(html, new String(Files.readAllBytes(Paths.get(page)), StandardCharsets.UTF_8));
	}

	@Test
	void eachRequestReadsItsOwnForm() throws Exception {
		// Three threads post bare restarts while twenty adds run. If requests shared form state,
		// an add could pick up a restart's fields, and the names checked below would come out
		// wrong or out of order.
		AtomicBoolean adding = new AtomicBoolean(true);
		CompletableFuture<?>[] restarts = new CompletableFuture<?>[3];
		for (int i = 0; i < restarts.length; i++)
			restarts[i] = CompletableFuture.runAsync(() -> {
				try {
					while (adding.get())
						post(admin, consolePort, DOMAINS, "op=restart");
				} catch (Exception e) {
					// Wrapped so the failure surfaces when allOf(...).get() joins.
					throw new IllegalStateException(e);
				}
			});
		try {
			for (int i = 0; i < 20; i++)
				domains("op", "add", "name", "dc=d" + i, "server", "cn=admin", "pw", "x", "serverType", "1", "mode", "simple", "ip", "10.0.0.1", "port", "389",
						"auth_method", "1", "captive_portal", "<html/>");
		} finally {
			// Stops the loops even if an add fails, so the join below can finish.
			adding.set(false);
		}
		CompletableFuture.allOf(restarts).get();
		for (int i = 0; i < 20; i++)
			assertEquals("dc=d" + i, stored().get(i).getBdn());
	}
}
