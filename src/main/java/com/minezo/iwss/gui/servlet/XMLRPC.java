package com.minezo.iwss.gui.servlet;

import com.minezo.iwss.gui.AuditTrailLogger;
import com.minezo.iwss.gui.DaemonAction;
import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSJNI;
import com.minezo.iwss.gui.IWSSUtil;
import com.minezo.iwss.gui.SCIPConfig;
import com.minezo.iwss.gui.Validation;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XMLRPC  extends HttpServlet {
	private String [] m_iwssParams = { "cert_validation", "deny_cnurl_mismatch", "allow_wildcard_cert", "deny_expired_cert", "verify_cert_chain", "check_crl_revoke" };
	private String [] m_scipParams = { "Enable EVA", "Deny CN/URL Failures", "Allow Wildcard Certificates", "Deny expired or wrong", "Verify Entire Cert Chain", "Revocation by CRL" };

    /**
     *Initializes the servlet.
     */
    @Override
    public void init(ServletConfig config)
    throws ServletException {
        super.init(config);
    }

    /**
     *Destroys the servlet.
     */
    public void destroy() {
    }

    /**
     *@param request servlet request
     *@param response servlet response
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    	
        if (Validation.CheckUser(request, response) != 1) {
            response.sendRedirect("/logon.jsp");
            return;
        }
        
        String fromurl = request.getParameter("fromurl");
        // only a path on this console is taken as the page to return to
        if (fromurl == null || !fromurl.startsWith("/") || fromurl.startsWith("//") || fromurl.indexOf('\\') >= 0) {
        	fromurl = "/";
        }
         
    	String nothing = "";
    	String WorkPath = nothing;
    	String location_file_ini = nothing;
    	String inifile = null;
    	IWSSINI ini = null;
    	
    	WorkPath = IWSSUtil.CheckPathEndSlash(IWSSJNI.GetWorkPath());
    	inifile = "intscan.ini";
    	location_file_ini = WorkPath + inifile;
    	try {
			ini = new IWSSINI(location_file_ini);
		} catch (Exception e) {
			throw new ServletException("cannot read " + location_file_ini, e);
		}	
    	String httpsSect = "https-scanning";
    	String yesLogEntry = "";
    	String noLogEntry = "";
    	String requestParam = "";
    	String iniKey = "";
    	
    	// [https-scanning]
    	Hashtable configs = new Hashtable();
    	
    	// cert_validation=  is passed to servlet, it comes from Certificate Verification html section. "yes" or "no" are valid values.
    	requestParam = request.getParameter( m_iwssParams[0] );
    	if (null != requestParam) {
        	yesLogEntry = "Enable the Certificate Verification";
        	noLogEntry = "Disable the Certificate Verification";		
    		iniKey = "cert_validation_enable";
    		setKeyValue( request, requestParam, ini, httpsSect, iniKey, yesLogEntry, noLogEntry);
    		configs.put(m_iwssParams[0], requestParam);
    	}
    	
    	// deny_cnurl_mismatch= is passed to servlet, it comes from Certificate Verification html section. "yes" or "no" are valid values.
    	requestParam = request.getParameter( m_iwssParams[1]);
    	if (null != requestParam) {
    		yesLogEntry = "Deny Certificates where the CommonName does not match the URL";
    		noLogEntry = "Accept Certificates where the CommonName does not match the URL";
    		iniKey = "deny_cnurl_mismatch_enable";
    		setKeyValue( request, requestParam, ini, httpsSect, iniKey, yesLogEntry, noLogEntry);
			configs.put(m_iwssParams[1], requestParam);
    	}    	
    	
    	// allow_wildcard_cert= is passed to servlet, it comes from Certificate Verification html section. "yes" or "no" are valid values.
    	requestParam = request.getParameter( m_iwssParams[2]);
    	if (null != requestParam) {
    		yesLogEntry = "Allow Wildcard-Certificates";
    		noLogEntry = "Do not allow Wildcard-Certificates";
    		iniKey = "allow_wildcard_cert_enable";
    		setKeyValue( request, requestParam, ini, httpsSect, iniKey, yesLogEntry, noLogEntry);
			configs.put(m_iwssParams[2], requestParam);
    	}
    	
    	// deny_expired_cert= is passed to servlet, it comes from Certificate Verification html section. "yes" or "no" are valid values.
    	requestParam = request.getParameter( m_iwssParams[3]);
    	if (null != requestParam) {
    		yesLogEntry = "Deny expired or wrong purpose certificates";
    		noLogEntry = "Accept expired or wrong purpose certificates";
    		iniKey = "deny_expired_cert_enable";
    		setKeyValue( request, requestParam, ini, httpsSect, iniKey, yesLogEntry, noLogEntry);
			configs.put(m_iwssParams[3], requestParam);
    	}
    	
    	// verify_cert_chain= is passed to servlet, it comes from Certificate Verification html section. "yes" or "no" are valid values.
        requestParam = request.getParameter( m_iwssParams[4]);
        if (null != requestParam) {
        	yesLogEntry = "Verify entire certificate chain";
        	noLogEntry = "Do not verify entire certificate chain";
        	iniKey = "verify_cert_chain_enable";
            setKeyValue( request, requestParam, ini, httpsSect, iniKey, yesLogEntry, noLogEntry);
            configs.put(m_iwssParams[4], requestParam);
        }
        
        // check_crl_revoke= is passed to servlet, it comes from Certificate Verification html section. "yes" or "no" are valid values.
        requestParam = request.getParameter( m_iwssParams[5]);
        if (null != requestParam) {
        	yesLogEntry = "Enable certificate Revocation check by CRL";
        	noLogEntry = "Disable certificate Revocation check by CRL";
        	iniKey = "check_crl_revoke_enable";
            setKeyValue( request, requestParam, ini, httpsSect, iniKey, yesLogEntry, noLogEntry);
            configs.put(m_iwssParams[5], requestParam);
        }        
    	
        ini.WriteConfig(location_file_ini);
        WriteConfigToSCIP(configs, "SetConfig");
        
    	// optional daemon action requested by the page
        int daemon_action = 0;
        if (null != request.getParameter("daemonaction")) {
        	daemon_action = Integer.parseInt( request.getParameter("daemonaction"));
        	if (0 != daemon_action) {
   				DaemonAction.TakeAction(daemon_action);
        	}
        }
        
        response.sendRedirect(fromurl);     
    }
    
    /*
     *  Sets the key to "yes" or "no" and writes the matching audit log entry.
     */
    protected void setKeyValue(HttpServletRequest request, String param, IWSSINI intscan, String section, String key, String yesEntry, String noEntry)
    												throws ServletException, IOException {
    	String logEntry = "";
    	
    	if (param.compareToIgnoreCase("yes") == 0) {	
     		intscan.SetKeyValue(section, key, "yes");
    		logEntry = yesEntry;
    	} else {
     		intscan.SetKeyValue(section, key, "no");
     		logEntry = noEntry;
    	}
    	try {
			AuditTrailLogger.getInstance().log(request, logEntry);
			System.out.println(logEntry);			
		} catch (Exception e) {
			System.out.println("CertVerification Error in Audit Log: " + e.getMessage());
		}
        
    	return ;
    }
    
    /*
     * This will make one SCIP call with the given configuration values.
     */
    protected void WriteConfigToSCIP( Hashtable configs, String method ) {
    	String value = null;
    	Hashtable config = null; 	
    	Vector params = new Vector();
    	
    	for (int i=0; i < m_iwssParams.length; i++) {
    		if (null != (value = (String)(configs.get(m_iwssParams[i]))))
    		{
    			config = new Hashtable();
    			config.put("Area", "Profile");      
    			config.put("Parameter", m_scipParams[i] );      
    			config.put("Value", value);      
    			config.put("UserID", 1);      
    			params.add(config); 
      		}
    	}

    	try {
    		Vector vResult = SCIPConfig.CallXMLRPCDirect(method, params);
    		
    		Enumeration resultSets = vResult.elements(); 	
    		Enumeration keys = null;	
    		String key = null;
    		Hashtable hResult = null;
    		int count = 1;
    		while (resultSets.hasMoreElements()) {
    			IWSSUtil.UI_out_println("Result Set "+count+":");	
    			count++;
    			hResult = (Hashtable) resultSets.nextElement();
    			keys = hResult.keys();
    			while (keys.hasMoreElements()) {
    				key = (String) keys.nextElement();
    				IWSSUtil.UI_out_println(key+" = "+hResult.get(key ));
    			}
 
    		}
    	}
    	catch(IOException e) {
    		e.printStackTrace();
    		return;
    	}	
    	return;
    }
    
    /**
     *Handles <code>GET</code> HTTP requests.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response); 
    }

    /**
     *Handles <code>POST</code> HTTP requests.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
}
