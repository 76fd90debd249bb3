package com.minezo.iwss.gui;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class AccessLevelTest {
	private static HttpServletRequest page(String group, String servletPath) {
		Map<String, Object> session = new HashMap<String, Object>();
		if (group != null)
			session.put("GroupId", group);
		return request(servletPath, session);
	}

	@Test
	void widgetsShowOnlyWhereTheGroupMayAct() {
		HttpServletRequest admin = page("100", "/http_config_https.jsp");
		assertEquals("<a href=\"/x.jsp\" onClick=\"go()\" class=\"link\">", AccessLevel.URLLINK(admin, null, "/x.jsp", "go()", "link"));
		assertEquals("<a href=\"/x.jsp\">", AccessLevel.URLLINK(admin, null, "/x.jsp"));
		assertEquals("<input name=\"save\" type=\"button\" class=\"btn\" onClick=\"save()\" value=\"Save\" style=\"width:5em\" disabled>",
				AccessLevel.BUTTON(admin, null, "save", "btn", "save()", "Save", "width:5em", "yes"));
		assertEquals("<input name=\"save\" type=\"button\" value=\"Save\">", AccessLevel.BUTTON(admin, null, "save", null, null, "Save", null));
		assertEquals("<input name=\"logo\" type=\"file\" class=\"f\" size=\"40\" onkeydown=\"k()\" onchange=\"c()\">",
				AccessLevel.FILE(admin, null, "logo", "f", "40", "k()", "c()"));
		assertEquals("<a id=\"r1\" i18n=\"report.daily\" href=\"/r.jsp\"></a>", AccessLevel.URLLINK_REPORT(admin, null, "r1", "report.daily", "/r.jsp"));
		assertEquals("<button id=\"b1\">Run</button>", AccessLevel.BUTTON_REPORT(admin, null, "b1", "Run"));

		for (HttpServletRequest denied : new HttpServletRequest[] { page("101", "/http_config_https.jsp"), page("102", "/http_config_https.jsp"),
				page(null, "/http_config_https.jsp"), page("103", "/generate_report.jsp"), page("101", "/show_viruslog.jsp") }) {
			assertEquals("", AccessLevel.URLLINK(denied, null, "/x.jsp", "go()", "link"));
			assertEquals("<input type=\"hidden\" name=\"save\" value=\"\">", AccessLevel.BUTTON(denied, null, "save", "btn", "save()", "Save", null));
			assertEquals("<input type=\"hidden\" name=\"logo\" value=\"\">", AccessLevel.FILE(denied, null, "logo", "f", "40", null, null));
			assertEquals("<a id=\"\" i18n=\"report.daily\"></a>", AccessLevel.URLLINK_REPORT(denied, null, "r1", "report.daily", "/r.jsp"));
			assertEquals("", AccessLevel.BUTTON_REPORT(denied, null, "b1", "Run"));
		}

		HttpServletRequest report = page("102", "/Generate_Report.jsp");
		assertEquals("<a href=\"/x.jsp\">", AccessLevel.URLLINK(report, null, "/x.jsp"));
		assertEquals("<button id=\"b1\">Run</button>", AccessLevel.BUTTON_REPORT(report, null, "b1", "Run"));
	}

	@Test
	void reportOnlyGroupReachesItsLogPagesToo() {
		assertTrue(AccessLevel.allowAccess("102", "/Show_VirusLog.jsp"));
		assertTrue(AccessLevel.allowAccess("102", "/http_config_contentcache_ss.jsp"));
		assertFalse(AccessLevel.allowAccess("102", "/show_viruslog.jsp.bak"));
		assertFalse(AccessLevel.allowAccess("102", "/deploywizard/dw_welcome.jsp"));
		assertTrue(AccessLevel.allowAccess("100", "/deploywizard/dw_welcome.jsp"));
	}
}
