/*
 * Handles the reverse-proxy step of the wizard. doProcess puts a ReverseProxy bean built from the
 * form into the session under "reverse". loadConfiguration builds that bean from the HTTP proxy
 * ini only when it is absent, and saveConfiguration writes it back when singlemode is "reverse".
 * In the file, SSL is held in main.secondaryport, where "0" means off, while tmpsecondaryport
 * keeps the last SSL port so it can be offered again.
 */
package com.minezo.iwss.deploywizardImpl;

import com.minezo.iwss.deploywizard.DeployWizard;
import com.minezo.iwss.deploywizard.DeployWizardUtil;
import com.minezo.iwss.deploywizard.model.ReverseProxy;
import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DeployWizardReverseProxy extends DeployWizardUtil implements DeployWizard{

	@Override
	public void doProcess (HttpServletRequest request, HttpServletResponse response) {
		ReverseProxy reverseProxy = new ReverseProxy();
		
		String httplistenport = singleLine(request.getParameter("httplistenport"));
		reverseProxy.setHttplistenport(httplistenport);
		
		String servername = singleLine(request.getParameter("server"));	
		String serverport = singleLine(request.getParameter("serverport"));	
		reverseProxy.setServer(servername);
		reverseProxy.setServerport(serverport);
		
		// Only "enabled" turns SSL on; otherwise the SSL port is taken from tmpsecondaryport, so
		// the form keeps the last port used.
		String ssl = request.getParameter("ssl");	
		if (ssl != null && ssl.equals("enabled")) {
			reverseProxy.setSsl(true);
			String sslport = singleLine(request.getParameter("sslport"));
			reverseProxy.setSslport(sslport);
		} else {
			reverseProxy.setSsl(false);
			try {
				
				String httpPath = IWSSInfo.GetHttpProxyPniPath();
				IWSSINI pni = new IWSSINI(httpPath);
				String sslport = pni.GetKeyValue("main", "tmpsecondaryport");
				reverseProxy.setSslport(sslport);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Overwrites any earlier bean, so loadConfiguration will not read the file again.
		HttpSession session = request.getSession();
		session.setAttribute ("reverse", reverseProxy);
	}

	public List getDaemonAction () {
		return null;
	}

	private static String singleLine(String value) {
		return value == null ? null : value.replaceAll("[\\r\\n]", "");
	}

	@Override
	public boolean loadConfiguration(HttpServletRequest request,
			HttpServletResponse response) {
		HttpSession session = request.getSession();
		ReverseProxy reverseProxy = (ReverseProxy)session.getAttribute("reverse");
		// File values are loaded only when the session holds no bean.
		if (reverseProxy == null){
			reverseProxy = new ReverseProxy();
			try {
				String httpPath = IWSSInfo.GetHttpProxyPniPath();
				IWSSINI pni = new IWSSINI(httpPath);
				String httplistenport = pni.GetKeyValue("main", "port");

				String reverse_server = pni.GetKeyValue("http","reverse_server");
				String reverse_server_port = pni.GetKeyValue("http","reverse_server_port");
				
				reverseProxy.setHttplistenport(httplistenport);
				reverseProxy.setServer(reverse_server);
				reverseProxy.setServerport(reverse_server_port);
				
				String secondaryport = pni.GetKeyValue("main", "secondaryport");
				// secondaryport "0" means SSL is off; for example, secondaryport 0 and
				// tmpsecondaryport 8443 give ssl false with 8443 shown as the port.
				if ("0".equalsIgnoreCase(secondaryport)) {
					reverseProxy.setSsl(false);
					String tmpsecondaryport = pni.GetKeyValue("main", "tmpsecondaryport");
					reverseProxy.setSslport(tmpsecondaryport);
				} else {
					reverseProxy.setSsl(true);
					reverseProxy.setSslport(secondaryport);
				}
				
				session.setAttribute("reverse", reverseProxy);
				return true;
			} catch (Exception e) {
				IWSSUtil.UI_err_println("Load reverse proxy configure error");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean saveConfiguration(HttpServletRequest request,
			HttpServletResponse response) {
		// Mode flags are cleared before the singlemode check, even when another mode was chosen.
		this.setICAPMode(false);		
		this.setBridgeMode(false);
		
		HttpSession session = request.getSession();
		// Returns true without writing when another mode was chosen; the singlemode attribute has
		// to be present, since toString is called on it.
		if (!"reverse".equalsIgnoreCase(session.getAttribute("singlemode").toString())) {
			return true;
		}
		
		ReverseProxy reverseProxy = (ReverseProxy)request.getSession().getAttribute("reverse");
		if (reverseProxy == null){
			reverseProxy = new ReverseProxy();
		}
		try {
			String httpPath = IWSSInfo.GetHttpProxyPniPath();
			IWSSINI pni = new IWSSINI(httpPath);
			// "reverse" is a third self_proxy value, alongside the "yes" and "no" written by the
			// forward step.
			pni.SetKeyValue("http","self_proxy","reverse");
			pni.SetKeyValue("http","transparency","no");
			pni.SetKeyValue("http", "reverse_server", reverseProxy.getServer());
			pni.SetKeyValue("http","reverse_server_port",reverseProxy.getServerport());
			pni.SetKeyValue("main","port", reverseProxy.getHttplistenport());
			// With SSL on, both keys get the port; with SSL off, only secondaryport becomes "0"
			// and tmpsecondaryport keeps the earlier port for doProcess and loadConfiguration to
			// offer.
			if (reverseProxy.isSsl()) {
				pni.SetKeyValue("main","secondaryport",reverseProxy.getSslport());
				pni.SetKeyValue("main","tmpsecondaryport",reverseProxy.getSslport());
			} else {
				pni.SetKeyValue("main","secondaryport", "0");
			}
						
			pni.WriteConfig(httpPath);
		} catch (Exception e) {
			// Any failure while reading or writing the file returns false.
			IWSSUtil.UI_err_println("set ICAP mode error: flag = ");
			e.printStackTrace();
			return false;
		}
		
		
		return true;
	}

}
