/*
 * Each call opens audittrail.log in append mode, writes one tab-separated line and closes the file
 * again. Calls are synchronized on the single instance, so lines written from this process never
 * interleave.
 */
package com.minezo.iwss.gui;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Appends one line per entry (time, the session's user, entry) to the work path's audittrail.log.
 */
public class AuditTrailLogger {
	private static final AuditTrailLogger instance = new AuditTrailLogger();

	public static AuditTrailLogger getInstance() {
		return instance;
	}

	public synchronized void log(HttpServletRequest request, String entry) throws IOException {
		// getSession(false) never creates a session. A null request, no session or no UserId
		// attribute all log "-" as the user.
		HttpSession session = request == null ? null : request.getSession(false);
		Object user = session == null ? null : session.getAttribute("UserId");
		// Opening is outside any try, so a failure to open the file reaches the caller as
		// IOException.
		PrintWriter out = new PrintWriter(new FileWriter(IWSSInfo.GetWorkPath() + "audittrail.log", true));
		out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + (user == null ? "-" : user) + "\t" + entry);
		out.close();
	}
}
