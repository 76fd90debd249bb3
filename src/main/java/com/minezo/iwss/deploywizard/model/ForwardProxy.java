/*
 * A mutable holder for forward-proxy wizard settings, with defaults of port 8080 for listening and
 * upstream, no upstream proxy, the shared default e-mail and the update connection off ("no").
 * Setters for the listen port and the update-connection fields ignore null, while the upstream
 * server, upstream port and e-mail setters accept null.
 */
package com.minezo.iwss.deploywizard.model;

public class ForwardProxy {
	private String httplistenport = "8080";	
	private boolean upstreamproxy = false;
	private String upstreamserver = "";
	private String upstreamport = "8080";
	private String email = DeployWizardInfo.EMAIL;
	
	/**
	 * Holds an ini-style "yes"/"no" string rather than a boolean, and starts as "no".
	 */
	private String updateConnection = DeployWizardInfo.NO;
	private String updateConnectionServer = "";
	private String updateConnectionPort = "";
	
	
	

	public String getHttplistenport() {
		return httplistenport;
	}

	/**
	 * A null argument is ignored, so the current port, by default "8080", is kept.
	 */
	public void setHttplistenport(String httplistenport) {
		if(httplistenport != null){
			this.httplistenport = httplistenport;
		}		
	}

	public boolean isUpstreamproxy() {
		return upstreamproxy;
	}

	public void setUpstreamproxy(boolean upstreamproxy) {
		this.upstreamproxy = upstreamproxy;
	}

	public String getUpstreamserver() {
		return upstreamserver;
	}

	/**
	 * Unlike the guarded setters, this stores null as given.
	 */
	public void setUpstreamserver(String upstreamserver) {
		this.upstreamserver = upstreamserver;
	}

	public String getUpstreamport() {
		return upstreamport;
	}

	public void setUpstreamport(String upstreamport) {
		this.upstreamport = upstreamport;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUpdateConnectionServer() {
		return updateConnectionServer;
	}

	public void setUpdateConnectionServer(String updateConnectionServer) {
		if(updateConnectionServer != null){
			this.updateConnectionServer = updateConnectionServer;
		}		
	}

	public String getUpdateConnectionPort() {
		return updateConnectionPort;
	}

	public void setUpdateConnectionPort(String updateConnectionPort) {
		if(updateConnectionPort != null){
			this.updateConnectionPort = updateConnectionPort;
		}		
	}

	public String getUpdateConnection() {
		return updateConnection;
	}

	public void setUpdateConnection(String updateConnection) {
		if(updateConnection != null){
			this.updateConnection = updateConnection;
		}		
	}	
	
	
}
