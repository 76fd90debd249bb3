/*
 * Runs DaemonAction's action codes and checks the service actions printed by
 * IWSSJNI.ServiceAction, their order, and the "sleeping..." pause between stops and starts. run()
 * copies each byte to the real console and to a buffer, services() keeps only the service-action
 * lines, and assertInOrder checks order in the full output. Service state carries from one call to
 * the next, since restarts skip services that are stopped, so every test is followed by a start of
 * all seven services.
 */
package com.minezo.iwss.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DaemonActionTest {
	/**
	 * The prefix of each service-action line; services() strips it.
	 */
	private static final String ACTION = "IWSSJNI.ServiceAction: ";

	@AfterEach
	void restoreServices() {
		// Tests stop mail, http and wmi on purpose, and the actions stop others; starting all
		// seven here keeps the next test's restart results the same.
		for (String service : new String[] { "http", "ftp", "logtodb", "mail", "snmp", "urld", "wmi" })
			IWSSJNI.ServiceAction(service, "start");
	}

	/** What the action printed, its service actions and the helper scripts' output, still shown on the console. */
	private static String run(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Writing each byte to both streams keeps the output on the console while it is captured.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int c) throws IOException {
				out.write(c);
				seen.write(c);
			}
		}, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return seen.toString();
	}

	/** The lines appear in this order. */
	private static void assertInOrder(String output, String... lines) {
		int at = -1;
		for (String line : lines) {
			// The search starts one past the last match and needs the line plus a newline; the
			// first line may be at 0, since at starts at -1, and a missing line gives -1, which is
			// never greater than at.
			int next = output.indexOf(line + "\n", at + 1);
			assertTrue(next > at, "\"" + line + "\" missing or out of order in:\n" + output);
			at = next;
		}
	}

	/** The service actions in the output, one "service action" a line. */
	private static String services(String output) {
		StringBuilder lines = new StringBuilder();
		// Lines without the prefix, such as script output and "sleeping...", are dropped.
		for (String line : output.split("\n"))
			if (line.startsWith(ACTION))
				lines.append(line.substring(ACTION.length())).append('\n');
		return lines.toString();
	}

	@Test
	void restartHttpAndReloadPlusFtp() {
		// 0x0D is expected to stop http, reload+ ftp and start http again, with the pause between
		// the stop and the start.
		String output = run(() -> DaemonAction.TakeAction(0x0D));
		assertEquals("http stop\nftp reload+\nhttp start\n", services(output));
		assertInOrder(output, ACTION + "http stop", "sleeping...", ACTION + "http start");
	}

	@Test
	void restartBitsStopAllFirstAndOnlyRunningServices() {
		// Mail is stopped beforehand, so the restart for 0x75 must leave it out: the four other
		// services are all stopped before any is started, and snmp, stopped first, is started
		// last.
		IWSSJNI.ServiceAction("mail", "stop");
		String output = run(() -> DaemonAction.TakeAction(0x75));
		assertEquals("snmp stop\nhttp stop\nftp stop\nlogtodb stop\nhttp start\nftp start\nlogtodb start\nsnmp start\n", services(output));
		assertInOrder(output, ACTION + "logtodb stop", "sleeping...", ACTION + "http start");

		// With http stopped, 0x01 does nothing and does not pause.
		IWSSJNI.ServiceAction("http", "stop");
		output = run(() -> DaemonAction.TakeAction(0x01));
		assertEquals("", services(output));
		assertFalse(output.contains("sleeping..."));

		assertEquals("http reload\nftp reload\n", services(run(() -> DaemonAction.TakeAction(0x0A))));
	}

	@Test
	void higherBitsAndWholeCommands() {
		// Each pair is a code and its expected service lines; 384 and 2048 expect none, and 3072
		// expects both the scip and the wmi restart.
		String[][] cases = { { "128", "urld stop\n" }, { "256", "urld start\n" }, { "512", "urld restart\n" }, { "384", "" },
				{ "1024", "scip restart\n" }, { "2048", "" }, { "3072", "scip restart\nwmi restart\n" },
				{ "4096", "svcmonitor restart\n" }, { "8192", "haagent reload\n" } };
		for (String[] c : cases)
			assertEquals(c[1], services(run(() -> DaemonAction.TakeAction(Integer.parseInt(c[0])))), c[0]);
		IWSSJNI.ServiceAction("wmi", "stop");
		// 0xC00 is 3072; with wmi stopped, only scip is restarted.
		assertEquals("scip restart\n", services(run(() -> DaemonAction.TakeAction(0xC00))));

		String[] appCtrl = { "restart", "reload", "disable", "enable" };
		for (int i = 0; i < appCtrl.length; i++) {
			// A fresh local on each pass lets the lambda capture it; codes 0x42 to 0x45 are
			// expected to run app_ctrl_helper.sh with the matching word from appCtrl and to reload
			// http.
			int type = 0x42 + i;
			String output = run(() -> DaemonAction.TakeAction(type));
			assertEquals("http reload\n", services(output));
			assertInOrder(output, "app_ctrl_helper.sh " + appCtrl[i]);
		}
		assertInOrder(run(() -> DaemonAction.TakeAction(0x47)), "S99ISdtasd restart");
		assertInOrder(run(() -> DaemonAction.TakeAction(0x48)), "S99ISdtasd stop");
		assertInOrder(run(() -> DaemonAction.TakeAction(0x49)), "S99ISproxy reload_tunnel");
		// AppCtrlAction with 0x46 prints nothing at all.
		assertEquals("", run(() -> DaemonAction.AppCtrlAction(0x46)));
	}

	@Test
	void oldActionsUseSequentialCodes() {
		// TakeAction_old uses the named constants; code 11 prints nothing.
		assertEquals("ftp stop\nftp start\n", services(run(() -> DaemonAction.TakeAction_old(DaemonAction.REFRESH_FTP))));
		String output = run(() -> DaemonAction.TakeAction_old(DaemonAction.RELOADPLUS_BOTH_MAIL));
		assertEquals("http reload+\nftp stop\nmail stop\nftp start\nmail start\n", services(output));
		assertInOrder(output, ACTION + "mail stop", "sleeping...", ACTION + "ftp start");
		assertEquals("", run(() -> DaemonAction.TakeAction_old(11)));
	}
}
