package com.minezo.iwss.gui;

import java.io.IOException;

public class IWSSInfo {
	public static String GetWorkPath() {
		return IWSSUtil.CheckPathEndSlash(IWSSJNI.GetWorkPath());
	}

	/**
	 * Reads the key from the work path's intscan.ini.
	 */
	public static String GetKeyValue(String section, String key) throws IOException {
		return new IWSSINI(GetWorkPath() + "intscan.ini").GetKeyValue(section, key);
	}

	/**
	 * The HTTP proxy's settings file in the work path.
	 */
	public static String GetHttpProxyPniPath() {
		return GetWorkPath() + "HttpProxy.pni";
	}
}
