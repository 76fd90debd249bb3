/*
 * Handles the forward-proxy step of a deployment wizard. doProcess copies the form parameters into
 * a ForwardProxy bean and stores it in the session under "forward". loadConfiguration fills that
 * bean from the HTTP proxy ini and intscan.ini only when the session has none. saveConfiguration
 * writes the bean back to both files when the session's "singlemode" is "forward", and then runs a
 * cache helper script if an upstream proxy is set. The session attribute is the state the methods
 * share, so a bean built by doProcess is kept by later loads instead of being replaced with file
 * values.
 */
package com.minezo.iwss.deploywizardImpl;

import com.minezo.iwss.deploywizard.DeployWizard;
import com.minezo.iwss.deploywizard.DeployWizardUtil;
import com.minezo.iwss.deploywizard.model.ForwardProxy;
import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DeployWizardForwardProxy extends DeployWizardUtil implements DeployWizard{

	@Override
	public void doProcess (HttpServletRequest request, HttpServletResponse response) {
		ForwardProxy forwardProxy = new ForwardProxy();
		
		// Carriage returns and line feeds are stripped from each text field before it is stored;
		// for example "8080\r\nx" becomes "8080x".
		String email = singleLine(request.getParameter("email"));	
		forwardProxy.setEmail(email);

		String httplistenport = singleLine(request.getParameter("httplistenport"));
		forwardProxy.setHttplistenport(httplistenport);
				
		// Only the exact value "enabled" turns on the upstream proxy; any other value or a missing
		// parameter leaves the bean's upstream fields at whatever ForwardProxy starts with.
		String upstream = request.getParameter("upstream");	
		if (upstream != null && upstream.equals("enabled")) {
			String upstreamserver = singleLine(request.getParameter("proxyserver"));	
			String upstreamport = singleLine(request.getParameter("portnumber"));	
			forwardProxy.setUpstreamproxy(true);
			forwardProxy.setUpstreamserver(upstreamserver);
			forwardProxy.setUpstreamport(upstreamport);
		}
		
		// The update-connection fields are stored whatever their values; saveConfiguration decides
		// whether the entered server and port are used.
		String updateConnection = singleLine(request.getParameter("updateConnection"));	
		String updateConnectionServer = singleLine(request.getParameter("updateConnectionServer"));	
		String updateConnectionPort = singleLine(request.getParameter("updateConnectionPort"));	
		
		forwardProxy.setUpdateConnection (updateConnection);
		forwardProxy.setUpdateConnectionServer (updateConnectionServer);
		forwardProxy.setUpdateConnectionPort (updateConnectionPort);
		
		// Replaces any bean from an earlier step or load, so the next loadConfiguration returns
		// early and keeps these form values.
		HttpSession session = request.getSession();
		session.setAttribute ("forward", forwardProxy);
	}

	public List getDaemonAction () {
		return null;
	}

	/**
	 * Passes null through unchanged, so missing parameters reach the bean as null.
	 */
	private static String singleLine(String value) {
		return value == null ? null : value.replaceAll("[\\r\\n]", "");
	}

	@Override
	public boolean loadConfiguration(HttpServletRequest request,
			HttpServletResponse response) {
		HttpSession session = request.getSession();
		ForwardProxy forwardProxy = (ForwardProxy)session.getAttribute("forward");
		// Reads the config files only when the session has no bean; an existing bean, from
		// doProcess or an earlier load, is kept and true is returned.
		if (forwardProxy == null){
			forwardProxy = new ForwardProxy();
			try {
				String intscanPath = IWSSInfo.GetWorkPath() + "intscan.ini";
				String httpPath = IWSSInfo.GetHttpProxyPniPath();
				IWSSINI pni = new IWSSINI(httpPath);
				String httplistenport = pni.GetKeyValue("main", "port");
				forwardProxy.setHttplistenport(httplistenport);
				String self_proxy = pni.GetKeyValue("http","self_proxy");
				// self_proxy "no" marks an upstream server; saveConfiguration writes the same key,
				// "yes" without an upstream proxy.
				if ("no".equalsIgnoreCase(self_proxy)) {
					String original_server = pni.GetKeyValue("http","original_server");
					String original_server_port = pni.GetKeyValue("http","original_server_port");
					forwardProxy.setUpstreamproxy(true);
					forwardProxy.setUpstreamserver(original_server);
					forwardProxy.setUpstreamport(original_server_port);
				}
				IWSSINI ini = new IWSSINI (intscanPath);
				String uid_solution =ini.GetKeyValue("user-identification","user_identification_solution");
				// uid_solution goes into the session as its own attribute, not into the bean.
				session.setAttribute("uid_solution", uid_solution);
				
				String anonymous_ftp_mail_addres = pni.GetKeyValue("http","anonymous_ftp_mail_address");
				// An empty address is replaced by a fixed default, so the form field shows a
				// value.
				if (anonymous_ftp_mail_addres.equals("")) {
					anonymous_ftp_mail_addres = "anonymous@proxy.example";
				}
				forwardProxy.setEmail(anonymous_ftp_mail_addres);
				String updateConnection = ini.GetKeyValue("registration", "use_proxy");
				String updateConnectionServer = ini.GetKeyValue("registration", "reg_proxy");
				String updateConnectionPort = ini.GetKeyValue("registration", "reg_port");
				// The update connection is set only when the file says "yes", otherwise the bean
				// keeps its default, while server and port are copied either way.
				if ("yes".equalsIgnoreCase(updateConnection)) {
					forwardProxy.setUpdateConnection("yes");
				}
				forwardProxy.setUpdateConnectionServer(updateConnectionServer);
				forwardProxy.setUpdateConnectionPort(updateConnectionPort);
				
				// Once stored, the bean makes later calls skip these file reads.
				session.setAttribute("forward", forwardProxy);
				
				return true;
			} catch (Exception e) {
				// A read failure returns false and stores no bean, so the next call reads the
				// files again.
				IWSSUtil.UI_err_println("[Deploy Wizard]Load Forward proxy error: flag = "
						);
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean saveConfiguration(HttpServletRequest request,
			HttpServletResponse response) {
		// Both mode flags are cleared before the singlemode check, so they are cleared even when
		// another mode was chosen.
		this.setICAPMode(false);		
		this.setBridgeMode(false);		
		HttpSession session = request.getSession();
		// Returns true without writing when another mode was chosen; toString is called on the
		// attribute, so singlemode has to be present in the session.
		if (!"forward".equalsIgnoreCase(session.getAttribute("singlemode").toString())) {
			return true;
		}
		ForwardProxy forwardProxy = (ForwardProxy)request.getSession().getAttribute("forward");
		if (forwardProxy == null){
			forwardProxy = new ForwardProxy();
		}
		
		try {
			String intscanPath = IWSSInfo.GetWorkPath() + "intscan.ini";
			String httpPath = IWSSInfo.GetHttpProxyPniPath();
			IWSSINI pni = new IWSSINI(httpPath);
			// self_proxy starts as "yes" and is overwritten with "no" only for an upstream proxy;
			// transparency is always set to "no".
			pni.SetKeyValue("http","self_proxy","yes");
			pni.SetKeyValue("http", "transparency", "no");
			pni.SetKeyValue("main","port", forwardProxy.getHttplistenport());
			if (forwardProxy.isUpstreamproxy()) {
				pni.SetKeyValue("http","self_proxy","no");
				pni.SetKeyValue("http","original_server",forwardProxy.getUpstreamserver());
				pni.SetKeyValue("http","original_server_port",forwardProxy.getUpstreamport());
			}
			IWSSINI ini = new IWSSINI(intscanPath);
			// With the update connection on and an upstream proxy set, registration uses the
			// upstream server and port and ignores the separately entered ones; without an
			// upstream proxy the entered server and port are used.
			if ("yes".equalsIgnoreCase(forwardProxy.getUpdateConnection())) {
				if (forwardProxy.isUpstreamproxy()) {
					ini.SetKeyValue("registration","use_proxy","yes");
					ini.SetKeyValue("registration","reg_proxy",forwardProxy.getUpstreamserver());
					ini.SetKeyValue("registration","reg_port",forwardProxy.getUpstreamport());
				} else {
					ini.SetKeyValue("registration","use_proxy","yes");
					ini.SetKeyValue("registration","reg_proxy",forwardProxy.getUpdateConnectionServer());
					ini.SetKeyValue("registration","reg_port",forwardProxy.getUpdateConnectionPort());
				}
			} else {
				ini.SetKeyValue("registration", "use_proxy", "no");
			}
			pni.SetKeyValue("http","anonymous_ftp_mail_address",forwardProxy.getEmail());
			
			// Both files are written after all keys are set, intscan.ini before the HTTP proxy
			// file.
			ini.WriteConfig(intscanPath);
			pni.WriteConfig(httpPath);

			// sync squid.conf through the cache helper, then restore the previous content cache setting
			if (forwardProxy.isUpstreamproxy()) {
				String cacheIniPath = "/var/iwss/iwssCache.ini";
				String cacheShellPath = "/usr/iwss/AdminUI/cache_helper.sh ";
				String cmdStr = "";
				IWSSINI cacheini = new IWSSINI(cacheIniPath);
				boolean enable_content_cache = false;
				// The cache setting is read before the helper runs: EnableCache always runs to
				// resync, and DisableCache follows only when the setting was not "yes".
				String enable_cache_string = cacheini.GetKeyValue("Cache", "enable");
				if ("yes".equalsIgnoreCase(enable_cache_string)) {
					enable_content_cache = true;
				} else {
					enable_content_cache = false;
				}
				cmdStr = cacheShellPath + "EnableCache";
				IWSSUtil.exeUihelperCmd("[Deploywizard do sync job for squid.conf]", cmdStr);
				if (!enable_content_cache) {
					cmdStr = cacheShellPath + "DisableCache";
					IWSSUtil.exeUihelperCmd("[Deploywizard role back content cache setting for iwssCache.ini]", cmdStr);
				}
			}
		} 
		catch (Exception e) {
			// Any exception from reading, writing or the helper commands returns false.
			IWSSUtil.UI_err_println("Load forward proxy configure ERROR");
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
