/*
 * A mutable holder for reverse-proxy wizard settings, with defaults of listen port 8080, an empty
 * backend server, backend port 80 and SSL off with port 443. Every String setter ignores null and
 * keeps the current value.
 */
package com.minezo.iwss.deploywizard.model;

public class ReverseProxy {
	private String httplistenport = "8080";
	private String server = "";
	private String serverport = "80";
	private boolean ssl = false;
	private String sslport = "443";
	
	public String getHttplistenport() {
		return httplistenport;
	}
	public void setHttplistenport(String httplistenport) {
		if(httplistenport != null){
			this.httplistenport = httplistenport;
		}		
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		if(server != null){
			this.server = server;
		}		
	}
	public String getServerport() {
		return serverport;
	}
	public void setServerport(String serverport) {
		if(serverport != null){
			this.serverport = serverport;
		}		
	}
	public boolean isSsl() {
		return ssl;
	}
	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}
	public String getSslport() {
		return sslport;
	}
	public void setSslport(String sslport) {
		if(sslport != null){
			this.sslport = sslport;
		}		
	}
	
	/**
	 * Shows the null guard: setServer(null) leaves the default "", so an empty line is printed.
	 */
	public static void main(String[] args) {
		ReverseProxy reverseProxy = new ReverseProxy();
		
		String server = null;
		reverseProxy.setServer(server);
		
		System.out.println(reverseProxy.getServer());
	}

}
