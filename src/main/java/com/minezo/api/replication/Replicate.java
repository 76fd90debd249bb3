/*
 * Runs on the receiver, normally on its own thread. It downloads the source's configuration to
 * CONFIGURATION_FILE and imports it only if the download succeeded. It then always posts the
 * resulting code back to the source's updateresult action.
 */
package com.minezo.api.replication;

import com.minezo.iwss.gui.IWSSUtil;
import com.minezo.iwss.gui.ReplicationManager;
import com.minezo.iwss.gui.ReplicationSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * The receiver side of replication: fetches the source's configuration, imports it and reports the
 * result back to the source.
 */
public class Replicate implements Runnable {
	/**
	 * Read by ReplicationSource for the Protocol, Device, Port and Password entries that address
	 * and authenticate the source.
	 */
	private Map<String, String> device;
	/**
	 * Passed unchanged to ReplicationManager.importConfig.
	 */
	private int type;

	public Replicate(Map<String, String> device, int type) {
		this.device = device;
		this.type = type;
	}

	public void run() {
		int rc = getConfiguration();
		if (rc == ReplicationManager.SUCCESS)
			rc = ReplicationManager.importConfig(type);
		// A fresh form carries a new date and auth, separate from the ones used for the download.
		Map<String, String> form = ReplicationSource.authForm(device);
		form.put("result", String.valueOf(rc));
		try {
			HttpURLConnection conn = ReplicationSource.post(device, "updateresult", form);
			// getResponseCode sends the request and waits for the answer, and any status other
			// than 200 counts as a failure.
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status != HttpURLConnection.HTTP_OK)
				throw new Exception("source answered " + status);
		} catch (Exception e) {
			// A failed report is only logged, so run never throws.
			IWSSUtil.UI_err_println("CCR: Replicate: update result fail (" + ReplicationManager.ERR_FAIL_TO_UPDATE_RESULT + "): " + e);
		}
	}

	private int getConfiguration() {
		try {
			HttpURLConnection conn = ReplicationSource.post(device, "getconfiguration", ReplicationSource.authForm(device));
			// The status is checked before the body is read, so an error page never overwrites the
			// stored configuration.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("source answered " + conn.getResponseCode());
			File configFile = new File(ReplicationManager.CONFIGURATION_FILE);
			configFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			// REPLACE_EXISTING overwrites the file left by the previous replication.
			Files.copy(in, configFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			return ReplicationManager.SUCCESS;
		} catch (Exception e) {
			IWSSUtil.UI_err_println("CCR: Replicate: get configuration fail: " + e);
			return ReplicationManager.ERR_FAIL_TO_GET_CONFIG;
		}
	}
}
