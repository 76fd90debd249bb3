package com.minezo.iwss.gui;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourceInfo {
	/**
	 * seconds since the epoch as "yyyy-MM-dd HH:mm:ss", local time.
	 */
	public static String GetICUTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}
}
