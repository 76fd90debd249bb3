package com.minezo.iwss.gui;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class IWSSUtil {
	public static void UI_out_println(String msg) {
		System.out.println(msg);
	}

	public static void UI_err_println(String msg) {
		System.err.println(msg);
	}

	public static String CheckPathEndSlash(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * Runs cmd through the shell, waits for it, and logs desc, its output and its exit code.
	 */
	public static void exeUihelperCmd(String desc, String cmd) {
		UI_out_println(desc + ": " + cmd);
		try {
			Process p = new ProcessBuilder("/bin/sh", "-c", cmd).redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
				UI_out_println(line);
			UI_out_println(desc + " exit code: " + p.waitFor());
		} catch (Exception e) {
			UI_err_println(desc + " failed: " + e);
		}
	}

	/**
	 * True only when sp equals the non-empty secret kept in report.ini [setting] securepassword.
	 */
	public static boolean CheckScheduleReportSecure(String sp) {
		try {
			String secret = new IWSSINI(IWSSInfo.GetWorkPath() + "report.ini").GetKeyValue("setting", "securepassword");
			return secret != null && secret.length() > 0 && secret.equals(sp);
		} catch (Exception e) {
			UI_err_println("CheckScheduleReportSecure: " + e);
			return false;
		}
	}
}
