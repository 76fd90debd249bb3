/*
 * Calls AccessLevel's HTML widget builders with requests from TestConsole.request, whose session
 * holds GroupId and whose servlet path names the page being drawn. It compares the markup for the
 * group that may act with the markup for denied groups, a missing group, and one group that is
 * allowed only on report and log pages.
 */
package com.minezo.iwss.gui;

import static com.minezo.TestConsole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class AccessLevelTest {
	/**
	 * A null group leaves GroupId out of the session, so the case with no group can be tested.
	 */
	private static HttpServletRequest page(String group, String servletPath) {
		Map<String, Object> session = new HashMap<String, Object>();
		if (group != null)
			session.put("GroupId", group);
		return request(servletPath, session);
	}

	@Test
	void widgetsShowOnlyWhereTheGroupMayAct() {
		HttpServletRequest admin = page("100", "/http_config_https.jsp");
		// Attributes passed as null are left out of the tag, as the shorter URLLINK and BUTTON
		// calls below show.
		assertEquals("<a href=\"/x.jsp\" onClick=\"go()\" class=\"link\">", AccessLevel.URLLINK(admin, null, "/x.jsp", "go()", "link"));
		assertEquals("<a href=\"/x.jsp\">", AccessLevel.URLLINK(admin, null, "/x.jsp"));
		// The last argument "yes" adds disabled to the button.
		assertEquals("<input name=\"save\" type=\"button\" class=\"btn\" onClick=\"save()\" value=\"Save\" style=\"width:5em\" disabled>",
				AccessLevel.BUTTON(admin, null, "save", "btn", "save()", "Save", "width:5em", "yes"));
		assertEquals("<input name=\"save\" type=\"button\" value=\"Save\">", AccessLevel.BUTTON(admin, null, "save", null, null, "Save", null));
		assertEquals("<input name=\"logo\" type=\"file\" class=\"f\" size=\"40\" onkeydown=\"k()\" onchange=\"c()\">",
				AccessLevel.FILE(admin, null, "logo", "f", "40", "k()", "c()"));
		assertEquals("<a id=\"r1\" i18n=\"report.daily\" href=\"/r.jsp\"></a>", AccessLevel.URLLINK_REPORT(admin, null, "r1", "report.daily", "/r.jsp"));
		assertEquals("<button id=\"b1\">Run</button>", AccessLevel.BUTTON_REPORT(admin, null, "b1", "Run"));

		// one denied group a widget
		assertEquals("", AccessLevel.URLLINK(page("101", "/http_config_https.jsp"), null, "/x.jsp", "go()", "link"));
		assertEquals("<input type=\"hidden\" name=\"save\" value=\"\">", AccessLevel.BUTTON(page("102", "/http_config_https.jsp"), null, "save", "btn", "save()", "Save", null));
		assertEquals("<input type=\"hidden\" name=\"logo\" value=\"\">", AccessLevel.FILE(page(null, "/http_config_https.jsp"), null, "logo", "f", "40", null, null));
		assertEquals("<a id=\"\" i18n=\"report.daily\"></a>", AccessLevel.URLLINK_REPORT(page("103", "/generate_report.jsp"), null, "r1", "report.daily", "/r.jsp"));
		assertEquals("", AccessLevel.BUTTON_REPORT(page("101", "/show_viruslog.jsp"), null, "b1", "Run"));

		// report-only: its report pages and its log pages, in any case
		assertEquals("<a href=\"/x.jsp\">", AccessLevel.URLLINK(page("102", "/Generate_Report.jsp"), null, "/x.jsp"));
		assertEquals("<button id=\"b1\">Run</button>", AccessLevel.BUTTON_REPORT(page("102", "/Show_VirusLog.jsp"), null, "b1", "Run"));
	}
}
