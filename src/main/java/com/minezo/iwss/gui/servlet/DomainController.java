package com.minezo.iwss.gui.servlet;

import com.minezo.api.ldap.DomainHandler;
import com.minezo.api.ldap.DomainList;
import com.minezo.api.ldap.LDAPSettingHandler;
import com.minezo.api.ldap.TransparentAuthHandler;
import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.resource.AuthAdvancedInfoType;
import com.minezo.resource.AuthInfoType;
import com.minezo.resource.DomainInfo;
import com.minezo.resource.DomainType;
import com.minezo.resource.ServerListType;
import com.minezo.resource.ServerType;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Domain Controller servlet, which is used to manage the LDAP Servers
 */
public class DomainController extends HttpServlet{
	
	//the protocol handler of LDAP Servers
	protected static DomainHandler dhandler = DomainHandler.getInstance();
	//the request object of the http servlet, one for each request thread
	protected static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	
	/**
	 * Initializes the servlet
	 */
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}
	
	/**
	 * Overrides the doGet method in the javax.servlet.http.HttpServlet.
	 * 
	 * @param request  an HttpServletRequest object that contains the request the client has made of the servlet
	 * @param response an HttpServletResponse object that contains the response the servlet sends to the client
	 * @throws java.io.IOException if an input or output error occurs while the servlet is handling the GET request
	 * @throws javax.servlet.ServletException if the request for the GET could not be handled	
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {doPost(request, response);}
	
	/**
     * Handles <code>POST</code> HTTP requests.
	 *
     * @param request  HTTP servlet request that implements the javax.servlet.http.HttpServletRequest interface, used to perform an HTTP request.
     * @param response HTTP Servlet response that implements the javax.servlet.http.HttpServletResponse interface, used to send a response to an HTTP request.
     * @throws java.io.IOException if an input or output error occurs while the servlet processes the request with a POST method
	 * @throws javax.servlet.ServletException if the request for the POST method could not be handled
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {    
    	DomainController.request.set(request);
        DomainType domain = new DomainType();
        String operation = request.getParameter("op");
        
        
        LDAPSettingHandler handler = LDAPSettingHandler.getInstance();
        handler.putSetting
        (
        	request.getParameter("ttl_type"),
        	request.getParameter("expire_time"),
        	"advanced"
        );
        
        String captive_enable = null;
        String guest_enable = null;
        String captive_portal_html = null;
        //get cookie setting
        String cookie_enable = "no";
        
        if ((request.getParameter("auth_method") != null) && (request.getParameter("auth_method").length()) != 0)
        {
    		if (request.getParameter("auth_method").equals("0"))
    		{
    			captive_enable = "no";
    			guest_enable = "no";
    		}
    		else
    		{
    			captive_enable = "yes";
      		
    			if ((request.getParameter("guest_enable") != null) && (request.getParameter("guest_enable").equals("true")))
    			{
    				guest_enable = "yes";
    			}
    			else
    			{
    				guest_enable = "no";	
    			}  
    			
    			//get value of cookie_enable
    			cookie_enable = "no";
    			if ((request.getParameter("cookie_enable") != null) && (request.getParameter("cookie_enable").equals("true")))
    			{
    				cookie_enable = "yes";
    			}
    			System.out.println("cookie_enable = " + cookie_enable);

    			if (request.getParameter("captive_portal") != null)
    			{
    				captive_portal_html = request.getParameter("captive_portal");
    			}
     		}      		
        }
        else
        {
        	System.out.println("no authentication information");
        }      
        
        
        if (captive_enable != null) {
        	String inifile=null;
        	IWSSINI intscanini=null;
        	
        	try {
        		inifile=IWSSInfo.GetWorkPath()+"intscan.ini";
        		intscanini=new IWSSINI (inifile);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	intscanini.SetKeyValue("LDAP-Setting", "captive_portal", captive_enable);
        	intscanini.SetKeyValue("LDAP-Setting", "guest_policy", guest_enable);
        	//Set value of domain cookie
          	intscanini.SetKeyValue("cookie-authentication", "enable_domain_cookie", cookie_enable);
        	intscanini.WriteConfig(inifile);
        	if (captive_enable.equals("yes") && (captive_portal_html != null)) {

        		try {
        			String captive_portal_page_path = intscanini.GetKeyValue("LDAP-Setting", "captive_portal_page_path");
        			String captive_portal_page = IWSSInfo.GetWorkPath() + captive_portal_page_path;
        			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(captive_portal_page),"utf-8"));
        			String decoded_input_value = new String(captive_portal_html.getBytes("ISO-8859-1"),"utf-8");
        			output.write(decoded_input_value);
        			output.close(); 
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		
        	}
           	
        }
        if (operation.equals("save"))
        {
        	String[] IP = request.getParameterValues("ip");		//forward_server_ip_[0]
        	String[] port = request.getParameterValues("port");	//forward_server_port_[0]
        	domain.setServerlist(new ServerListType());
        	if (IP != null)
        	{
        		//if enable then this ldap entry has two servers
            	int length = request.getParameter("enable") != null? 2 : 1;
            	
            	for (int i = 0; i < length; i++)
            	{
            		ServerType server = addServer(IP[i], Integer.parseInt(port[i]));
            		domain.getServerlist().getServer().add(server);
            	}
        	}
        	createObject(request, domain);        	
        	modifyDomain(domain);							//act as set domain
        	modifyDomain();
        	response.sendRedirect("/http_config_user_idetification.jsp");
        }
        else if (operation.equals("delDomain"))
        {
        	delDomain(request.getParameter("domainID"));			
        	modifyDomain();
        	response.sendRedirect("/http_config_user_idetification.jsp");
        }
        else if (operation.equals("add"))
        {
        	String[] IP = request.getParameterValues("ip");		//forward_server_ip_[0]
        	String[] port = request.getParameterValues("port");	//forward_server_port_[0]
        	domain.setServerlist(new ServerListType());
        	
        	if (IP != null)
        	{
        		//if enable then this ldap entry has two servers
	            int length = request.getParameter("enable") != null? 2 : 1;
	            for (int i = 0; i < length; i++)
	            {
	            	ServerType server = addServer(IP[i], Integer.parseInt(port[i]));
	        		domain.getServerlist().getServer().add(server);
	            }
        	}
        	createObject(request, domain);  
        	
        	addDomain(domain);	//simply add	
        	modifyDomain();
        	response.sendRedirect("/http_config_user_idetification.jsp");
        }
        else
        {
        	AuthItemController.restartDaemons();
        	response.sendRedirect("/http_config_user_idetification.jsp");
        }                                        
    }     
   
    //creates one server entry with the given address and port
    private ServerType addServer(String address, int port)
    {
    	ServerType server = new ServerType();
    	server.setAddress(address);
    	server.setPort(port);
    	return server;
    }
    
    /**
     * adds the ldap record through the domain handler.
     */
    private void addDomain(DomainType domain) throws ServletException, IOException
    {
    	try
    	{
			dhandler.postDomainType(domain);
		}
    	catch (ServletException e)
    	{
			e.printStackTrace();
			throw e;
		}
    	catch (IOException e)
    	{
			e.printStackTrace();
			throw e;
		}
    }    
    
    /**
     * populate information to domain object based on user's input.
     */
    private void createObject(HttpServletRequest request, DomainType type)
    {
    	String id = p("did");    	
        String bdn = p("name");   
        String serverType = p("serverType");
        String relationship = p("relationship");
        
        String server = p("server");
        String pw = p("pw");        
        String mode = p("mode");   
        String realm = p("realm");
        String domain = p("domain");
        String adminServer = p("adminServer");
        String portNumber = p("portNumber");
        
        type.setAdministrator(server);
        type.setBdn(bdn);
        type.setPassword(pw);
        type.setMode(DomainList.DomainMode.advanced.toString());
        
        if (id != null)
        {
        	type.setID(Integer.parseInt(id));
        	type.setVendor(p("vendor"));
        }
        else
        {
        	type.setVendor(DomainList.Vendor.values()[Integer.valueOf(serverType)].toString());
        }

        AuthInfoType info = new AuthInfoType();
        info.setMode(mode);        
        if (info.getMode().equals("kerberos"))
        {            
            AuthAdvancedInfoType advance = new AuthAdvancedInfoType();
            advance.setDomain(domain);
            advance.setKdcPort(portNumber);
            advance.setRealm(realm);
            advance.setKdcServer(adminServer);
            info.setAdvancedInfo(advance);            
        }
        else
        {
        	info.setAdvancedInfo(null);
        }
        type.setAuthinfo(info);

        //relationship "1" means failover, otherwise round robin
        if (type.getServerlist() != null && relationship != null)
        {
        	type.getServerlist().setRelationship
        	(
        		relationship.equals("1") ? "failover" : "roundrobin"
        	);
        }  
    }
    
    /**
     * deletes one ldap entry by using domain's id.
     */
    private void delDomain(String id)
    {
    	dhandler.deleteDomain(id);
    }
    
    /**
     * ldap handler to modify the existing ldap entry.
     */
    private void modifyDomain(DomainType domain) throws ServletException, IOException
    {
    	try
    	{
    		dhandler.putDomainType(domain);
		}
    	catch (ServletException e)
    	{
			e.printStackTrace();
			throw e;
		}
    	catch (IOException e)
    	{
			e.printStackTrace();
			throw e;
		}
    }
 
    /**
     * shortcut of http servlet request's get parameter.
     */
    private String p(String para)
    {
    	if (request.get() != null && para != null)
    	{
    		return request.get().getParameter(para);
    	}
    	
    	return null;
    }    
    
    //updates the ini settings and transparent authentication after domain changes
    private void modifyDomain() throws ServletException, IOException
    {
    	String inifile = null;
    	IWSSINI intscanini= null;
    	try
    	{
    		inifile = IWSSInfo.GetWorkPath()+"intscan.ini";
    		intscanini = new IWSSINI(inifile);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
   		}
     	
    	String userName = "";
     	String ps = "";
     	String windows_client = "ignore"; 
     	String dc_query ="ignore";
        
    	DomainInfo infos = DomainHandler.getInstance().getAllDomains();
    	List<DomainType> list = infos.getDomain();
    		    
    	
    	if (list.size() >0)
    	{
    		for (DomainType type : list)
        	{
        		if (type.getVendor().startsWith("Microsoft"))
            	{	        		
            		userName = type.getAdministrator();
            		ps = type.getPassword();
            		int saveSuccess = AuthItemController.saveDC("","","","false","false");
            		if(1==saveSuccess)
            		{
            			windows_client ="ignore";
            			dc_query = "ignore";
            		}
            		
            		break;
            	}

        	}
    		intscanini.SetKeyValue("user-identification", "user_identification_solution", "3");
    	}    	
    	else 
    	{
    		intscanini.SetKeyValue("user-identification", "user_identification_solution", "1");  
    		
    		//set LDAP mode to none
        	String ldapinifile = null;
        	IWSSINI ldapini= null;
        	try
        	{
        		ldapinifile = IWSSInfo.GetWorkPath()+"commonldap/LdapSetting.ini";
        		ldapini = new IWSSINI(ldapinifile);
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
       		}

        	ldapini.SetKeyValue("General", "LdapMode", "none");
        	ldapini.WriteConfig(ldapinifile);
        	
    		//The domain data will be all deleted.
    		//Empty TransparentAuthHandler. 
    		TransparentAuthHandler.getInstance().empty();
			DomainHandler.getInstance().deleteAllServer();
    	}
    	
    	//set ntlm
    	boolean NTLM = true;
    	for (DomainType type : list)
    	{
    		if (!type.getVendor().startsWith("Microsoft"))
        	{
        		NTLM = false;
        		break;
        	}
    	}
    	intscanini.SetKeyValue("LDAP-Setting", "NTLM", NTLM ? "yes" : "no");
    	intscanini.WriteConfig(inifile);
    	
    	TransparentAuthHandler.getInstance().putSetting(windows_client, dc_query, userName, ps);
    	
    	//restart the daemon
    	AuthItemController.restartDaemons();
    }
}
