package com.minezo.iwss.deploywizard;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A deploy wizard step: takes the posted form, loads its settings into the session, and writes
 * them on save.
 */
public interface DeployWizard {
	public void doProcess(HttpServletRequest request, HttpServletResponse response);

	public boolean loadConfiguration(HttpServletRequest request, HttpServletResponse response);

	public boolean saveConfiguration(HttpServletRequest request, HttpServletResponse response);
}
