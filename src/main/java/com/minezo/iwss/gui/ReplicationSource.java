package com.minezo.iwss.gui;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The source side of replication: tells every registered receiver to fetch the configuration.
 */
public class ReplicationSource {

	/**
	 * POSTs date, auth and type to each device's /rest/replication/replicate. Gives SUCCESS, or
	 * ERR_FAIL_TO_NOTIFY_RECEIVER when a receiver did not answer 200.
	 */
	public static int replicateToReceiver(String type) {
		int rc = ReplicationManager.SUCCESS;
		for (Map<String, String> device : ReplicationManager.getAllDevices()) {
			Map<String, String> form = authForm(device);
			form.put("type", type);
			try {
				HttpURLConnection conn = post(device, "replicate", form);
				int status = conn.getResponseCode();
				conn.disconnect();
				if (status != HttpURLConnection.HTTP_OK) {
					IWSSUtil.UI_err_println("CCR: ReplicationSource: " + device.get("Device") + " answered " + status);
					rc = ReplicationManager.ERR_FAIL_TO_NOTIFY_RECEIVER;
				}
			} catch (IOException e) {
				IWSSUtil.UI_err_println("CCR: ReplicationSource: notify " + device.get("Device") + " fail: " + e);
				rc = ReplicationManager.ERR_FAIL_TO_NOTIFY_RECEIVER;
			}
		}
		return rc;
	}

	/**
	 * date and the auth that ReplicationAuth derives from the device's pass and that date.
	 */
	public static Map<String, String> authForm(Map<String, String> device) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String date = String.valueOf(System.currentTimeMillis());
		form.put("date", date);
		form.put("auth", ReplicationAuth.generateAuth(IWSSJNI.DecryptPasswd(device.get("Password")), date));
		return form;
	}

	/**
	 * POSTs the form to the device's /rest/replication/&lt;action&gt; and gives the connection,
	 * its answer still to be read.
	 */
	public static HttpURLConnection post(Map<String, String> device, String action, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		URL url = new URL(device.get("Protocol") + "://" + device.get("Device") + ":" + device.get("Port") + "/rest/replication/" + action);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		return conn;
	}
}
