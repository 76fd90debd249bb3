package com.minezo.iwss.deploywizard;

/**
 * Base of the deploy wizard steps, holding the ICAP and bridge mode flags.
 */
public class DeployWizardUtil {
	protected boolean icapMode = false;
	protected boolean bridgeMode = false;

	public void setICAPMode(boolean icapMode) {
		this.icapMode = icapMode;
	}

	public void setBridgeMode(boolean bridgeMode) {
		this.bridgeMode = bridgeMode;
	}
}
