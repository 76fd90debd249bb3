package com.minezo.iwss.servlets.filters;

import com.minezo.iwss.gui.AccessLevel;
import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;
import com.minezo.iwss.gui.Validation;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AuthFilter implements Filter {
	/***************************************************************************
	 * constants on class level
	 **************************************************************************/
	private static final String PREFIX_SERVLET = "servlet/";
	/**
	 * the content only allow in allow list in the captive portal page
	 */
	private static final String[] ALLOW_CAPTIVE_PORTAL = {
			 "servlet/com.minezo.iwss.gui.servlet.captiveportal",
			 "servlet/com.minezo.iwss.gui.servlet.pas"
			};

	/**
	 * the content in allow to countine before deliver prerequests
	 */
	private static final String[] ALLOW_SCAN_BEFORE_DELIVER = {
			"html",
			"images",
			"servlet/com.minezo.iwss.user.servlet.sendfile",
			"servlet/com.minezo.iwss.dcs.servlet.cgilog",
			"dcsredirect.jsp",
			"servlet/com.minezo.iwss.gui.servlet.cleantempreport",
			"servlet/com.minezo.iwss.gui.servlet.captiveportal",
			"servlet/com.minezo.iwss.gui.servlet.pas"
			};

	/**
	 * the allow list content
	 */
	private static final String[] ALLOW = {
		"html",
		"gpb",
		"images",
		"rest",
		"report_error.jsp",
		"databaseerror.jsp",
		"servlet/com.minezo.iwss.user.servlet.sendfile",
		"smartsearch.jsp",
		"servlet/com.minezo.iwss.gui.servlet.pas"
		};


	/**
	 * the login page content
	 */
	private static final String[] ALLOW_LOGON = {
		"logon.jsp", "logon_report.jsp", "logout.jsp", "uilogonsubmit.jsp"};

	/**
	 * paths that post access to is allowed.
	 *
	 * if post access to a path is not in this list, it will be blocked unless
	 * the access level of the group allows it.
	 * if post access to a path is allowed, this filter will simply pass the
	 * request down to the next level of filtration.
	 */
	private static final String[] ALLOW_POST = {
		"summary.jsp", "summaryurl.jsp", "summary_spyware.jsp", "summary_threat.jsp",
		"system_dashboard.jsp", "password.jsp", "passwordset.jsp",
		"dynamicchartprocess.jsp", "appdynamicchartprocess.jsp",
		"productlicense.jsp", "show_auditlog.jsp",
		"show_viruslog.jsp", "show_spywarelog.jsp", "show_urlblog.jsp",
		"show_botlog.jsp",
		"show_dlplog.jsp",
		"show_urlflog.jsp", "show_urlalog.jsp", "show_perflog.jsp",
		"show_ftpgetlog.jsp", "show_ftpputlog.jsp", "show_cleanuplog.jsp",
		"show_syseventlog.jsp",
		"show_blocked_application_rules_log.jsp",
		"show_http_inspection_log.jsp",
		 "report_generate_category_select.jsp",
		 "notifications_httptypeblock.jsp", "notifications_httpscan.jsp",  "notifications_ftptypeblock.jsp",
		 "notifications_mmc.jsp", "notifications_urlblock.jsp",
		 "notifications_smtp.jsp", "notifications_snmp.jsp",
		 "notifications_pattern_update.jsp", "notifications_certerr.jsp",
		 "notifications_engine_update.jsp", "notifications_imp2p.jsp",
		 "notifications_accessdeny.jsp","notifications_ftpscan.jsp",
		 "iwss_config_database.jsp", "quota_account.jsp",
		 "selectuser.jsp", "selectgroup.jsp",
		 "generate_reportperuser.jsp",
		 "generate_report.jsp",
		 "realtime_reportset.jsp", "report_generate_category_select.jsp",
		 "setsession.jsp",
		 "vlansettings.jsp", "vlansettingsedit.jsp",
		 "staticroutes.jsp", "staticrouteedit.jsp",
		"servlet/com.minezo.iwss.gui.servlet.managevlansettings",
		"servlet/com.minezo.iwss.gui.servlet.managesroutesettings",
		 "servlet/com.minezo.iwss.gui.servlet.exportauditlog",
		 "servlet/com.minezo.iwss.gui.servlet.exportlog",
		 "servlet/com.minezo.iwss.gui.servlet.exportreport",
		 "servlet/com.minezo.iwss.gui.servlet.reportsetting",
		"servlet/com.minezo.iwss.gui.servlet.verboselog", "deploywizard", "get_time_dtc.jsp",
		"httpconfig", "go.jsp", "http_extra_timequota_mgnt.jsp", "gpb/status",
		"application_control_policy_list.jsp", "httpsdecrypt_policy_list.jsp",
		"urlf_policy_list.jsp","scan_policy_list.jsp", "inspection_policy_list.jsp",
		"dlp_policy_list.jsp", "mmc_policy_list.jsp", "compliance_templates_edit.do","change_status.jsp",
	};

	/**
	 * paths that GET access to a servlet is allowed.
	 *
	 * if GET access to a servlet is not allowed, it will be blocked (strict
	 * mode).
	 *
	 * paths not beginning with the servlet prefix are not checked against this
	 * list.
	 */
	private static final String[] ALLOW_SERVLET_GET = {
		"servlet/com.minezo.iwss.gui.servlet.showreport",
		"servlet/com.minezo.iwss.gui.servlet.cleantempreport",
		"servlet/com.minezo.iwss.gui.servlet.httpxforwardheader",
	};

	/**
	 * a special authentication handler is needed for the following paths.
	 */
	private static final AuthCheck.Factory[] SPECIAL_AUTHENTICATORS = {
		new ScheduledReportAuthCheck.Factory("generate_reportperuser.jsp"),
		new ScheduledReportAuthCheck.Factory("generate_report.jsp"),
		new ShowReportAuthCheck.Factory(
			"servlet/com.minezo.iwss.gui.servlet.showreport"),
		new NullAuthCheck.Factory(
			"servlet/com.minezo.iwss.gui.servlet.cleantempreport"),
		new NullAuthCheck.Factory(
			"servlet/com.minezo.iwss.dcs.servlet.cgilog"),
		new NullAuthCheck.Factory(
			"dcsredirect.jsp")
	};

	/***************************************************************************
	 * constants
	 **************************************************************************/
	/**
	 * authenticator factory for default/normal authentication handling
	 */
	private static final AuthCheck.Factory NORMAL_AUTHENTICATOR =
		new NormalAuthCheck.Factory("/");

	/**
	 * the hashset for ALLOW
	 */
	private static final Set<String> ms_allow =
		produceSetFromArray(ALLOW);

	/**
	 * the hashset for ALLOW_LOGON
	 */
	private static final Set<String> ms_allowLogon =
		produceSetFromArray(ALLOW_LOGON);

	/**
	 * the hashset for ALLOW_POST
	 */
	private static final Set<String> ms_allowPost =
		produceSetFromArray(ALLOW_POST);

	/**
	 * the hashset for ALLOW_SERVLET_GET
	 */
	private static final Set<String> ms_allowServletGet =
		produceSetFromArray(ALLOW_SERVLET_GET);

	/**
	 * the hashset for ALLOW_SCAN_BEFORE_DELIVER
	 */
	private static final Set<String> ms_allowScanBeforeDeliver =
		produceSetFromArray(ALLOW_SCAN_BEFORE_DELIVER);

	/**
	 * the hashset for ALLOW_CAPTIVE_PORTAL
	 */
	private static final Set<String> ms_allowCaptivePortal =
			produceSetFromArray(ALLOW_CAPTIVE_PORTAL);
	
	/**
	 * the map from path to authenticator factories for special authentication
	 * handling
	 */
	private static final Map<String, AuthCheck.Factory> ms_authenticatorMap =
		produceMapFromAuthCheckFactoryArray(SPECIAL_AUTHENTICATORS);
 
 
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		/** class types are converted */
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// make sure to scan before deliver
		if (!filterScanBeforeDeliver(request, response)) {
			return;
		}
 
		String uri = request.getRequestURI();
		String prefix = getPrefix(request);

		try {
			String configFile = IWSSInfo.GetWorkPath() + "intscan.ini";
			IWSSINI configContent = new IWSSINI(configFile);
			int localPort = request.getServerPort();
			String iscan_webconsole_port = configContent.GetKeyValue("http", "iscan_web_server");
			String iscan_captiveportal_port = configContent.GetKeyValue("LDAP-Setting", "captive_portal_port");

			int port_offset=0;
			if((port_offset = iscan_webconsole_port.indexOf(":"))!=-1){
				if (iscan_webconsole_port.startsWith("[")){
					port_offset = iscan_webconsole_port.lastIndexOf(":");
				}
				iscan_webconsole_port = iscan_webconsole_port.substring(port_offset+1);
			}

            if(localPort == Integer.parseInt(iscan_captiveportal_port) && ms_allowCaptivePortal.contains(prefix)){
            	filterChain.doFilter(servletRequest, servletResponse);
                return;
            }
			if(localPort!=Integer.parseInt(iscan_webconsole_port) && !filterScanBeforeDeliver(request, response))
			{
                return;
			}

		} catch(Exception e) {
			e.printStackTrace();
			System.err.println("doFilter(): catch a exception") ;
		}

		/** allowed when prefix is in ms_allow */
		if (ms_allow.contains(prefix)) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}

		/** allowed when prefix is in ms_allowLogon */
		if (ms_allowLogon.contains(prefix)) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}

		AuthCheck auth = getAuthChecker(request, response, prefix);

		/** should always be check the authentication */
		if (!auth.checkAuthentication()) {
			auth.failureAction();
			return;
		}

		String method = request.getMethod();

		/** do filter if unrestricted */
		if (auth.isUnrestricted()) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		} else if ("POST".equalsIgnoreCase(method)) {
			/** should check the authentication post access, if not allowed. this will blocking post access to uri */
			if (!ms_allowPost.contains(prefix) &&
				!AccessLevel.allowAccess(auth.getGroupID(), "/" + prefix)) {
				System.err.println("--> AuthFilter: "
					+ "[" + auth.getDesc() + "]"
					+ " BLOCKING POST ACCESS TO " + uri);
				auth.violationAction();
				return;
			}
		} else {
			/** GET, HEAD and any other method take the GET rule */
			if (prefix.startsWith(PREFIX_SERVLET)) {
				/** block get access to some servlets */
				if (!ms_allowServletGet.contains(prefix)) {
					System.err.println("--> AuthFilter: "
						+ "[" + auth.getDesc() + "]"
						+ " BLOCKING GET TO SERVLET " + uri);
					auth.violationAction();
					return;
				}
			}
		}
		/* else GET to non-servlet (web page) */

		filterChain.doFilter(servletRequest, servletResponse);
		return;
	}


	/**
	 * scan before deliver filter. if the arget port equal to configuration port
	 * for web console or captive portal, it's doesn't make sure to verify scan
	 *
	 * @param request the request to check
	 * @param response the response used to deny access
	 * @return whether the request may proceed
	 */
	public boolean filterScanBeforeDeliver(HttpServletRequest request, HttpServletResponse response) {
		//check if target port is webconsole port
		try {
			String configFile = IWSSInfo.GetWorkPath() + "intscan.ini";
			IWSSINI configContent = new IWSSINI(configFile);
			String iscan_webconsole_port = configContent.GetKeyValue(
					"http", "iscan_web_server");
			String iscan_captiveportal_port = configContent
					.GetKeyValue("LDAP-Setting", "captive_portal_port");

			int offset = iscan_webconsole_port.lastIndexOf(":");
			if (offset != -1) {
				iscan_webconsole_port = iscan_webconsole_port
						.substring(offset + 1);
			}

			Integer webconsole_port = Integer.parseInt(iscan_webconsole_port);
			Integer captiveportal_port = Integer
					.parseInt(iscan_captiveportal_port);

			int localPort = request.getServerPort();
			if (localPort == webconsole_port || localPort == captiveportal_port) {
				return true; // no need to scan
			}

		} catch (Exception e) {
			System.err.println("filterScanBeforeDeliver(): catch a exception");
			return true; // do nothing
		}

		String prefix = getPrefix(request);
		// allowed if prefix is in ms_allowScanBeforeDeliver
		if (ms_allowScanBeforeDeliver.contains(prefix)) {
			return true;
		}

		// block access
		try {
			response.sendError(403);
		} catch (Exception e) {
			System.err.println("Exception when write 403 to client");
		}
		System.err.println("filterScanBeforeDeliver(): Deny, " + prefix);
		return false;
	}

	public void init(FilterConfig filterConfig) throws ServletException { }


	public void destroy() { }


	/**
	 * create a authentication checker. if a particular authentication handler
	 * is registered for the path then it's used; if not, the default/normal
	 * authentication handler is used instead.
	 *
	 * @param request the request object
	 * @param response the response object
	 * @param prefix the path of the request
	 * @return the authenticator handling validation for the given request
	 */
	private static AuthCheck getAuthChecker(HttpServletRequest request, HttpServletResponse response, String prefix) {
		AuthCheck.Factory authFact = ms_authenticatorMap.get(prefix);

		if(null == authFact)
			return NORMAL_AUTHENTICATOR.make(request, response);

		if(!authFact.canApply(request, response))
			return NORMAL_AUTHENTICATOR.make(request, response);

		return authFact.make(request, response);
	}


	/**
	 * return the prefix data from the decoded and normalized path of the
	 * request (servlet path plus path info).
	 *
	 * prefix data in the context of this class is the lower-cased servlet/jsp
	 * path (without the leading '/') leading up to (and not including) the next
	 * '/' that is relevant.
	 *
	 * @param request the request to operate on
	 * @return the prefix data of the request
	 */
	private static String getPrefix(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		String pathInfo = request.getPathInfo();
		String basePath = (servletPath == null ? "" : servletPath)
			+ (pathInfo == null ? "" : pathInfo);
		String path;

		if(null == basePath || 0 == basePath.length())
			return "";

		path = basePath.toLowerCase();

		int strtIdx = 0;

		if('/' == path.charAt(0)) {
			if(1 == basePath.length())
				return "";

			strtIdx++;
		}

		// filter off servlet/ from "servlet/com.minezo.iwss....... "
		// so the servlet name itself is kept in the prefix

		int scanIdx = strtIdx;

		if(path.startsWith(PREFIX_SERVLET, strtIdx))
			scanIdx += PREFIX_SERVLET.length();

		int slashIdx = path.indexOf('/', scanIdx);
		int endIdx;

		endIdx = (slashIdx != -1) ? slashIdx : path.length();

		return path.substring(strtIdx, endIdx);
	}


	/**
	 * produces, from the given array, a set of string data.
	 *
	 * @param array the data to use to produce the set
	 * @return the set produced based on the given data
	 */
	private static Set<String> produceSetFromArray(String[] array) {
		Set<String> set = new HashSet<String>(array.length);
		set.addAll(Arrays.asList(array));
		return set;
	}


	/**
	 * produces, from the given array, a map of paths to authentication handler
	 * factories.
	 *
	 * @param array the data to use to produce the map
	 * @return the map produced based on the given data
	 */
	private static Map<String, AuthCheck.Factory> produceMapFromAuthCheckFactoryArray(AuthCheck.Factory[] array) {
		Map<String, AuthCheck.Factory> map = new HashMap<String, AuthCheck.Factory>(array.length);

		for(AuthCheck.Factory authFact : array)
			map.put(authFact.getForPath(), authFact);

		return map;
	}


	/*****************************************************************************
	 * authentication checker
	 ****************************************************************************/
	/**
	 * a checker for authentication determination.
	 *
	 * an instance of this class is created (via an AuthCheck.Factory) prior to
	 * checking whether a request is allowed to proceed through the filter.
	 */
	private static abstract class AuthCheck {

		/***********************************************************************
		 * data
		 **********************************************************************/
		final Factory m_fact;
		final HttpServletRequest m_request;
		final HttpServletResponse m_response;
		final String m_groupId;
		final String m_userId;
		final String m_sessID;


		/***********************************************************************
		 * instantiation
		 **********************************************************************/
		/**
		 * constructor
		 *
		 * @param fact the reference to the factory that created the instance
		 * @param request the request for which the instance was created
		 * @param response the response for which the instance was created
		 */
		AuthCheck(Factory fact, HttpServletRequest request, HttpServletResponse response) {
			m_fact = fact;
			m_request = request;
			m_response = response;

			HttpSession sess = m_request.getSession();
			m_groupId = (String)sess.getAttribute("GroupId");
			m_userId 	= (String)sess.getAttribute("UserId");
			m_sessID 	= sess.getId().substring(0, 6);
		}


		/***********************************************************************
		 * basic operations
		 **********************************************************************/
		/**
		 * return the group ID of the (possibly null) authenticated user to
		 * whom the request is being granted access.
		 *
		 * @return the group ID of the authenticated user session
		 */
		String getGroupID() {
			return m_groupId;
		}

		String getUserID() {
			return m_userId;
		}

		/**
		 * return the session prefix data.
		 *
		 * @return the session prefix data
		 */
		String getSessionPrefix() {
			return m_sessID;
		}

		/**
		 * return the brief description of this instance (e.g. for logging or
		 * other output directed to administrators).
		 *
		 * @return the brief description of this instance
		 */
		String getDesc() {
			return m_sessID + "-" + m_userId + "-" + m_groupId;
		}

		/**
		 * checks whether the validity of the authentication that has been
		 * established for the current session.
		 *
		 * @return whether the session authentication is currently valid
		 */
		abstract boolean checkAuthentication();

		/**
		 * performs the desired action when the session authentication is not
		 * valid (e.g. send a redirection to a logon page, or issue an error on
		 * the connection).
		 */
		abstract void failureAction() throws IOException;

		/**
		 * performs the desired action when the current session does not have
		 * the required privileges to perform the attempted action.
		 */
		abstract void violationAction() throws IOException;

		/**
		 * whether the requesting session should be considered unrestricted.
		 *
		 * in short: perform no authorization checks at all, and allow access no
		 * matter what the action or target is.
		 *
		 * notes:
		 *   - unrestricted authentication implies valid authentication.
		 *
		 * @return whether the requesting session is unrestricted
		 */
		boolean isUnrestricted() {
			return AccessLevel.GID_ADMIN.equals(m_groupId);
		}


		/***********************************************************************
		 * factory class definition
		 **********************************************************************/
		/**
		 * a abstract base class for a factory of AuthCheck instances.
		 */
		private static abstract class Factory {
			final String m_forPath;


			Factory(String forPath) {
				m_forPath = forPath;
			}


			String getForPath() {
				return m_forPath;
			}


			/**
			 * whether the factory instance can be used to create a checker
			 * instance.
			 *
			 * @param request the request after which the check will be done
			 * @param response the response to which the check target will be
			 *             applied
			 * @return whether the factory can be used to create a checker
			 */
			abstract boolean canApply(HttpServletRequest request, HttpServletResponse response);

			/**
			 * create and return an instance of the authentication checker.
			 *
			 * @param request the request after which the check will be done
			 * @param response the response to which the check target will be
			 *             applied
			 * @return the created authentication checker
			 */
			abstract AuthCheck make(HttpServletRequest request, HttpServletResponse response);
		}

	}


	/*****************************************************************************
	 * normal authentication checker
	 ****************************************************************************/
	/**
	 * the normal/default AuthCheck implementation.
	 *
	 * this implementation simply performs a check for (and then redirects if
	 * failed to) authentication as is done by all typical pages.
	 */
	private static class NormalAuthCheck extends AuthCheck {
		/***********************************************************************
		 * constants
		 **********************************************************************/
		private static final String
			PATH_ABSOLUTE_LOGON_JSP = "/logon.jsp",
			PATH_ABSOLUTE_LOGOUT_JSP = "/logout.jsp";


		/***********************************************************************
		 * instantiation
		 **********************************************************************/
		NormalAuthCheck(Factory fact, HttpServletRequest request, HttpServletResponse response) {
			super(fact, request, response);
		}


		/***********************************************************************
		 * basic operations
		 **********************************************************************/
		boolean checkAuthentication() {
			try {
				return (1 == Validation.CheckUser(m_request, m_response));
			} catch(IOException ex) {
				System.err.println("--> NormalAuthCheck: "
					+ "EXCEPTION DURING AUTHENTICATION CHECK FOR "
					+ m_request.getRequestURI());
				ex.printStackTrace();
				return false;
			}
		}

		void failureAction() throws IOException {
			System.err.println("--> NormalAuthCheck: "
				+ "REDIRECTING TO LOGON FOR " + m_request.getRequestURI());
			m_response.sendRedirect(PATH_ABSOLUTE_LOGON_JSP);
		}

		void violationAction() throws IOException {
			m_response.sendRedirect(PATH_ABSOLUTE_LOGOUT_JSP);
		}


		/***********************************************************************
		 * factory class definition
		 **********************************************************************/
		/**
		 * a factory for NormalAuthCheck instances.
		 */
		private static class Factory extends AuthCheck.Factory {
			/***********************************************************************
			 * instantiation
			 **********************************************************************/
			Factory(String forPath) {
				super(forPath);
			}


			/***********************************************************************
			 * basic operations
			 **********************************************************************/
			boolean canApply(HttpServletRequest request, HttpServletResponse response) {
				return true;
			}

			NormalAuthCheck make(HttpServletRequest request, HttpServletResponse response) {
				return new NormalAuthCheck(this, request, response);
			}
		}

	}


	/*****************************************************************************
	 * scheduled report authentication checker
	 ****************************************************************************/
	/**
	 * an AuthCheck implementation for validation pages working around (or with
	 * any sense of awareness of) regular session authentication.
	 *
	 * in particular, it handles the case of the generation of reports for a
	 * schedule report, where the request is done without any session cookie
	 * data from a real client logged in to the UI.
	 *
	 * this implementation relies upon an appropriate query parameter being set
	 * to be sure these requests are authorized (via the
	 * IWSSUtil.CheckScheduleReportSecure() utility function).
	 */
	private static class ScheduledReportAuthCheck extends AuthCheck {
		/***********************************************************************
		 * constants
		 **********************************************************************/
		private static final String
			PATH_ABSOLUTE_REPORTERROR_JSP = "/report_error.jsp";


		/***********************************************************************
		 * instantiation
		 **********************************************************************/
		ScheduledReportAuthCheck(Factory fact, HttpServletRequest request, HttpServletResponse response) {
			super(fact, request, response);
		}


		/***********************************************************************
		 * basic operations
		 **********************************************************************/
		boolean checkAuthentication() {
			String sp = m_request.getParameter("securepassword");

			if (sp == null) {
				return false;
			}

			return IWSSUtil.CheckScheduleReportSecure(sp);
		}

		void failureAction() throws IOException {
			System.err.println("--> ScheduledReportAuthCheck: "
				+ "REDIRECTING TO ERROR PAGE FOR " + m_request.getRequestURI());
			m_response.sendRedirect(PATH_ABSOLUTE_REPORTERROR_JSP + "?wrongreport");
		}

		void violationAction() throws IOException {
			m_response.sendRedirect(PATH_ABSOLUTE_REPORTERROR_JSP + "?wrongreport");
		}


		/***********************************************************************
		 * factory class definition
		 **********************************************************************/
		/**
		 * a factory for ScheduledReportAuthCheck instances.
		 */
		private static class Factory extends AuthCheck.Factory {
			/***********************************************************************
			 * instantiation
			 **********************************************************************/
			Factory(String forPath) {
				super(forPath);
			}


			/***********************************************************************
			 * basic operations
			 **********************************************************************/
			boolean canApply(HttpServletRequest request, HttpServletResponse response) {
				String op = request.getParameter("op");

				// don't apply for realtime_report
				return !"realtime_report".equalsIgnoreCase(op);
			}

			ScheduledReportAuthCheck make(HttpServletRequest request, HttpServletResponse response) {
				return new ScheduledReportAuthCheck(this, request, response);
			}
		}

	}


	/*****************************************************************************
	 * show report authentication checker
	 ****************************************************************************/
	/**
	 * an AuthCheck implementation for validation pages working around (or with
	 * any sense of awareness of) regular session authentication.
	 *
	 * in particular, it handles the case of displaying reports, where the
	 * request might actually be in the context of an administrative
	 * authenticated session in the user interface, or might be a report
	 * request without any session cookie data from a real client logged in to
	 * the UI.
	 *
	 * this implementation skips the check if report authentication is disabled
	 * in the configuration; otherwise it validates the request via
	 * Validation.CheckUser() or Validation.CheckUserLogon().
	 */
	private static class ShowReportAuthCheck extends AuthCheck {
		/***********************************************************************
		 * constants
		 **********************************************************************/
		private static final String
			PATH_ABSOLUTE_LOGONREPORT_JSP = "/logon_report.jsp";


		/***********************************************************************
		 * instantiation
		 **********************************************************************/
		ShowReportAuthCheck(Factory fact, HttpServletRequest request, HttpServletResponse response) {
			super(fact, request, response);
		}


		/***********************************************************************
		 * basic operations
		 **********************************************************************/
		boolean checkAuthentication() {
			// check disable report auth
			if(checkNoAuth())
				return true;

			try {
				if (1 == Validation.CheckUser(m_request, m_response))
					return true;

				return (1 == Validation.CheckUserLogon(m_request, m_response));
			} catch(IOException ex) {
				System.err.println("--> ShowReportAuthCheck: "
					+ "EXCEPTION DURING AUTHENTICATION CHECK FOR "
					+ m_request.getRequestURI());
				ex.printStackTrace();
				return false;
			}
		}

		void failureAction() throws IOException {
			System.err.println("--> ShowReportAuthCheck: "
				+ "REDIRECTING TO REPORT LOGON FOR " + m_request.getRequestURI());
			m_response.sendRedirect(PATH_ABSOLUTE_LOGONREPORT_JSP + "?"
				+ m_request.getQueryString());
		}

		void violationAction() throws IOException {
			m_response.sendRedirect(PATH_ABSOLUTE_LOGONREPORT_JSP + "?"
				+ m_request.getQueryString());
		}

		boolean checkNoAuth() {
			try {
				String rinifile = IWSSInfo.GetWorkPath() + "report.ini";
				IWSSINI reportinfo = new IWSSINI(rinifile);
				String noAuthStr = reportinfo.GetKeyValue("setting", "disable_report_auth");

				return "1".equals(noAuthStr);
			} catch(Exception e) {
				System.err.println("Exception in AuthFilter for "
					+ m_fact.getForPath() + " (configuration access error): "
					+ e.toString());
				return false;
			}
		}


		/***********************************************************************
		 * factory class definition
		 **********************************************************************/
		/**
		 * a factory for ShowReportAuthCheck instances.
		 */
		private static class Factory extends AuthCheck.Factory {
			/***********************************************************************
			 * instantiation
			 **********************************************************************/
			Factory(String forPath) {
				super(forPath);
			}


			/***********************************************************************
			 * basic operations
			 **********************************************************************/
			boolean canApply(HttpServletRequest request, HttpServletResponse response) {
				return true;
			}

			ShowReportAuthCheck make(HttpServletRequest request, HttpServletResponse response) {
				return new ShowReportAuthCheck(this, request, response);
			}
		}

	}


	/*****************************************************************************
	 * no-op/null authentication checker
	 ****************************************************************************/
	/**
	 * the NULL AuthCheck implementation.
	 *
	 * this implementation performs no check for authentication, and always
	 * returns success (pass thru).
	 */
	private static class NullAuthCheck extends AuthCheck {
		/***********************************************************************
		 * instantiation
		 **********************************************************************/
		NullAuthCheck(Factory fact, HttpServletRequest request, HttpServletResponse response) {
			super(fact, request, response);
		}


		/***********************************************************************
		 * basic operations
		 **********************************************************************/
		boolean checkAuthentication() {
			return true;
		}

		void failureAction() { }

		void violationAction() { }

		boolean isUnrestricted() {
			return true;
		}


		/***********************************************************************
		 * factory class definition
		 **********************************************************************/
		/**
		 * a factory for NullAuthCheck instances.
		 */
		private static class Factory extends AuthCheck.Factory {
			/***********************************************************************
			 * instantiation
			 **********************************************************************/
			Factory(String forPath) {
				super(forPath);
			}


			/***********************************************************************
			 * basic operations
			 **********************************************************************/
			boolean canApply(HttpServletRequest request, HttpServletResponse response) {
				return true;
			}

			NullAuthCheck make(HttpServletRequest request, HttpServletResponse response) {
				return new NullAuthCheck(this, request, response);
			}
		}
	}

}
