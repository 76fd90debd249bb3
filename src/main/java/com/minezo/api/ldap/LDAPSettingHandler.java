package com.minezo.api.ldap;

import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;

/**
 * The LDAP mode and the TTL of identified users, in the work path's commonldap/LdapSetting.ini
 * [General].
 */
public class LDAPSettingHandler {
	private static final LDAPSettingHandler instance = new LDAPSettingHandler();

	public static LDAPSettingHandler getInstance() {
		return instance;
	}

	/**
	 * Writes mode as LdapMode, and the TTL type and expire time when they are given.
	 */
	public synchronized void putSetting(String ttlType, String expireTime, String mode) {
		String inifile = IWSSInfo.GetWorkPath() + "commonldap/LdapSetting.ini";
		try {
			IWSSINI ini = new IWSSINI(inifile);
			ini.SetKeyValue("General", "LdapMode", mode);
			if (ttlType != null)
				ini.SetKeyValue("General", "ttl_type", ttlType);
			if (expireTime != null)
				ini.SetKeyValue("General", "expire_time", expireTime);
			ini.WriteConfig(inifile);
		} catch (Exception e) {
			IWSSUtil.UI_err_println("LDAPSettingHandler: " + e);
		}
	}
}
