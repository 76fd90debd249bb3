/*
 * Runs an external discovery command through the shell with domain, account, password and
 * server-count arguments, and turns its bracketed output lines into ADHost entries sorted into two
 * caller-supplied lists. The setters change the fields between calls. Each call to getAdHost reads
 * them again, escapes copies and starts a new process.
 */
package com.minezo.iwss.gui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADDetecter {
	protected String command;
	protected String user;
	protected String pass;
	protected String domain;
	/**
	 * Passed as the --maxserver argument. It is kept as text and only escaped, never parsed here.
	 */
	private String maxServer;
	
	public ADDetecter(String command, String user, String pass, String domain, String maxServer) {
		this.command = command;
		this.user = user;
		this.pass = pass;
		this.domain = domain;
		this.maxServer = maxServer;
	}
	
	public void setDomain(String domain){
		this.domain = domain;
	}
	
	public void setUser(String user){
		this.user = user;
	}
	
	public void setPass(String pass){
		this.pass = pass;
	}
	
	public void setCommand(String command){
		this.command = command;
	}

	public String getMaxServer() {
		return maxServer;
	}

	public void setMaxServer(String maxServer) {
		this.maxServer = maxServer;
	}

	// escapes characters that are special inside a double-quoted shell argument
	private String escapeParam(String strParam){		
	    String afterParam = strParam;
		afterParam = afterParam.replace("\\", "\\\\");
		afterParam = afterParam.replace("\"", "\\\"");
		afterParam = afterParam.replace("$", "\\$");
		afterParam = afterParam.replace("`", "\\`");
		
		return afterParam;			
	}
	
	/**
	 * Appends to both lists without clearing them and always returns 0. Any exception, including a
	 * failed process start or a non-numeric port or time, is printed and ends parsing, and entries
	 * added before it stay in the lists.
	 */
	public int getAdHost(ArrayList<ADHost> gc_hosts, ArrayList<ADHost> dc_hosts){
		try{
			String line, host, port_str, res_time, type, gp, host_domain;
			//parameter check, on copies so that a later call escapes the given values again
			String domain = escapeParam(this.domain);
			String user = escapeParam(this.user);
			String pass = escapeParam(this.pass);
			String maxServer = escapeParam(this.maxServer);
			
			String cmd[] = new String[3];
			cmd[0] = "/bin/sh";
			cmd[1] = "-c";
			cmd[2] = this.command + " --domain \"" + domain + "\" --account \"" + user + "\" --password \"" + pass + "\" --maxserver \"" + maxServer + "\"";
			// Merging stderr into stdout lets one reader drain both streams, so every message the
			// command prints is echoed and offered to the parser.
			Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			line = null;
			while((line = bufferedReader.readLine()) != null)
			{
				IWSSUtil.UI_err_println(line);
				String regex = "\\[(.*?)\\]";
				Pattern pattern = Pattern.compile(regex);
			    Matcher matcher = pattern.matcher(line);
			    host = port_str = res_time = type = gp = null;
			    // Fields come from the first five bracketed groups in order: domain, type, host,
			    // port, response time. A line with fewer than five is skipped. For example
			    // [d][gc][h1][3268][0.5] yields a gc host h1 on port 3268 with time 0.5.
			    if(matcher.find()==false) continue;
		        gp = matcher.group();
		        host_domain = gp.substring(1, gp.length() - 1);
		        if(matcher.find()==false) continue;
		        gp = matcher.group();
		        type = gp.substring(1, gp.length() - 1);
		        if(matcher.find()==false) continue;
		        gp = matcher.group();
		        host = gp.substring(1, gp.length() - 1);
		        if(matcher.find()==false) continue;
		        gp = matcher.group();
		        port_str = gp.substring(1, gp.length() - 1); 		        
		        if(matcher.find()==false) continue;
		        gp = matcher.group();
		        res_time = gp.substring(1, gp.length() - 1);
		        ADHost chost = new ADHost(Integer.parseInt(port_str), host, Double.parseDouble(res_time), type);
		        // Only the exact type text gc goes to gc_hosts. Any other type, including an
		        // unknown word, lands in dc_hosts.
		        if(type.compareTo("gc")==0)
		        	gc_hosts.add(chost);
		        else
		        	dc_hosts.add(chost); 
			}
			// The output is read to its end before waitFor, so the child is not left blocked
			// writing into a full pipe.
			bufferedReader.close();
			proc.waitFor();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		
		
		return 0;
	}
}
