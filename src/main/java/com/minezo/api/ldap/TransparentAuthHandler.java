/*
 * Sets the four transparent-authentication keys in the [Transparent] section of LdapSetting.ini.
 * It reads the file through IWSSINI and writes every line back, so other sections and comments
 * survive. Failures, including a missing file, are logged and never thrown.
 */
package com.minezo.api.ldap;

import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;

/**
 * The transparent authentication settings, in the work path's commonldap/LdapSetting.ini
 * [Transparent].
 */
public class TransparentAuthHandler {
	private static final TransparentAuthHandler instance = new TransparentAuthHandler();

	public static TransparentAuthHandler getInstance() {
		return instance;
	}

	public synchronized void putSetting(String windowsClient, String dcQuery, String user, String password) {
		String inifile = IWSSInfo.GetWorkPath() + "commonldap/LdapSetting.ini";
		try {
			IWSSINI ini = new IWSSINI(inifile);
			ini.SetKeyValue("Transparent", "windows_client", windowsClient);
			ini.SetKeyValue("Transparent", "dc_query", dcQuery);
			ini.SetKeyValue("Transparent", "user", user);
			ini.SetKeyValue("Transparent", "password", password);
			ini.WriteConfig(inifile);
		} catch (Exception e) {
			IWSSUtil.UI_err_println("TransparentAuthHandler: " + e);
		}
	}

	public void empty() {
		// Sets all four keys to empty strings instead of removing them.
		putSetting("", "", "", "");
	}
}
