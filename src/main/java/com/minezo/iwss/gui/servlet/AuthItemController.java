package com.minezo.iwss.gui.servlet;

import com.minezo.iwss.gui.DaemonAction;
import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;

/**
 * The user-identification items around the LDAP domains: the auth daemon and the domain controller
 * used for transparent authentication.
 */
public class AuthItemController {
	/**
	 * Cleans the IP-user cache and restarts the auth daemon.
	 */
	public static void restartDaemons() {
		DaemonAction.TakeAction(0x46);
	}

	/**
	 * Stores the domain controller in commonldap/LdapSetting.ini [DomainController]. Gives 1 when
	 * saved, 0 when not.
	 */
	public static int saveDC(String host, String user, String password, String windowsClient, String dcQuery) {
		String inifile = IWSSInfo.GetWorkPath() + "commonldap/LdapSetting.ini";
		try {
			IWSSINI ini = new IWSSINI(inifile);
			ini.SetKeyValue("DomainController", "host", host);
			ini.SetKeyValue("DomainController", "user", user);
			ini.SetKeyValue("DomainController", "password", password);
			ini.SetKeyValue("DomainController", "windows_client", windowsClient);
			ini.SetKeyValue("DomainController", "dc_query", dcQuery);
			ini.WriteConfig(inifile);
			return 1;
		} catch (Exception e) {
			IWSSUtil.UI_err_println("AuthItemController.saveDC: " + e);
			return 0;
		}
	}
}
