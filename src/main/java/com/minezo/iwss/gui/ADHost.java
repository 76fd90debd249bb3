/*
 * Holds one discovered directory server as parsed by ADDetecter: port, host name, response time
 * and a type text that has no getter and is set only by the constructor.
 */
package com.minezo.iwss.gui;

public class ADHost {
	protected int port;
	protected String host;
	protected Double res_time;
	protected String type;
	
	public ADHost(int port, String host, Double res_time, String type){
		this.port = port;
		this.host = host;
		this.res_time = res_time;
		this.type = type;
	}
	
	public int getPort(){
		return port;
	}
	
	public String getHost(){
		return host;
	}
	
	public Double getResTime(){
		return res_time;
	}
}
