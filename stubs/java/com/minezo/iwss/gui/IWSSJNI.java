/*
 * STAND-IN for the appliance's native library (JNI). The real library is not available here; these
 * plain static Java methods do its work for the console: the work path from the environment, the
 * logon against the accounts file that stubs/ ships, service states kept in memory, the encpw
 * stand-in's password form, and the central console's single sign-on cookie data.
 */
package com.minezo.iwss.gui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class IWSSJNI {
	private static final Map<String, Integer> serviceStatus = new HashMap<String, Integer>();

	private static String tmcmData;
	private static String tmcmUserID;
	private static int tmcmResult;

	public static String GetWorkPath() {
		String path = System.getenv("IWSS_WORKPATH");
		return (path == null || path.length() == 0) ? "/etc/iscan/" : path;
	}

	/**
	 * Looks the user up in the work path's accounts file, one "user:password:group" per line.
	 * Gives the group id, or 0 for an unknown user or a wrong password.
	 */
	public static int Logon(String user, String passwd) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(IWSSUtil.CheckPathEndSlash(GetWorkPath()) + "accounts"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] fields = line.split(":");
					if (line.startsWith("#") || fields.length != 3)
						continue;
					if (fields[0].equals(user))
						return fields[1].equals(passwd) ? Integer.parseInt(fields[2].trim()) : 0;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			IWSSUtil.UI_err_println("IWSSJNI.Logon: " + e);
		}
		return 0;
	}

	public static synchronized int ServiceAction(String service, String action) {
		IWSSUtil.UI_out_println("IWSSJNI.ServiceAction: " + service + " " + action);
		if ("stop".equals(action))
			serviceStatus.put(service, 0);
		else if ("start".equals(action) || "restart".equals(action))
			serviceStatus.put(service, 1);
		return 0;
	}

	public static synchronized int GetServiceStatus(String service) {
		Integer status = serviceStatus.get(service);
		return status == null ? 1 : status;
	}

	/**
	 * Reverses the encpw stand-in: Base64 of the reversed text.
	 */
	public static String DecryptPasswd(String enc) {
		String reversed = new String(Base64.getDecoder().decode(enc.trim()), StandardCharsets.UTF_8);
		return new StringBuilder(reversed).reverse().toString();
	}

	public static int SaveTMCMInfo(String data) {
		tmcmData = data;
		tmcmUserID = null;
		tmcmResult = 1;
		return (data == null || data.length() == 0) ? 1 : 0;
	}

	public static int IsSessionExpired() {
		try {
			long expiry = Long.parseLong(tmcmData.substring(tmcmData.lastIndexOf(':') + 1));
			return expiry < System.currentTimeMillis() / 1000 ? 1 : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static int ParseSessionData() {
		int colon = tmcmData.lastIndexOf(':');
		if (colon <= 0)
			return 1;
		try {
			Long.parseLong(tmcmData.substring(colon + 1));
		} catch (NumberFormatException e) {
			return 1;
		}
		tmcmUserID = tmcmData.substring(0, colon);
		tmcmResult = 0;
		return 0;
	}

	public static String GetTMCMUserID() {
		return tmcmUserID;
	}

	public static String CreateSessionResponse() {
		return "TMCM_Session_Result: " + (tmcmResult == 0 ? "accepted" : "rejected");
	}

	public static void ClearData() {
		tmcmData = null;
		tmcmUserID = null;
		tmcmResult = 1;
	}
}
