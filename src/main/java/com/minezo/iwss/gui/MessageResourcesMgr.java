package com.minezo.iwss.gui;

import java.util.ResourceBundle;

/**
 * The console's message texts, from the AdminMessages properties bundle.
 */
public class MessageResourcesMgr {
	public static final MessageResourcesMgr mrAdmin = new MessageResourcesMgr("AdminMessages");

	private final ResourceBundle bundle;

	private MessageResourcesMgr(String name) {
		bundle = ResourceBundle.getBundle(name);
	}

	public String getMessage(String key) {
		return bundle.getString(key);
	}
}
