/*
 * Handles web-console logon, logout and per-page access checks for servlet requests. A logon
 * enters through CheckUserLogon (SSO cookie or form fields) or CheckUserLogonRest (explicit
 * credentials), has IWSSJNI check it, and on success stores "Logon"="yes", UserId and GroupId in a
 * freshly renewed session. CheckUser later reads those attributes to allow or deny a request:
 * group 100 passes everywhere, and other groups are limited on pages listed in OP_SERVLETS. The
 * static islogging flag serializes logons: set_islogging takes it, each logon method's finally
 * block clears it, and CheckUser waits for it before reading the session.
 */
package com.minezo.iwss.gui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Validation {
	/**
	 * getSession() without an argument creates a session when none exists, so a session created by
	 * this very call is new and is left alone; only an existing session is invalidated.
	 */
	public static void Logout(HttpServletRequest logoutrequest) {
		HttpSession logoutsession = logoutrequest.getSession();

		if (logoutsession != null) {
			if (!logoutsession.isNew())
				logoutsession.invalidate();
		}

	}

	/**
	 * Returns the IWSSJNI.Logon result unchanged; callers map 1 to group 102, treat values of 100
	 * or more as the group id, and treat anything else as a failed logon.
	 */
	public static int ValidateUser(String username, String passwd) {
		int retval = 0;

		retval = IWSSJNI.Logon(username, passwd);

		return retval;
	}

	/**
	 * If the uid or passwd parameter is absent, this returns 0 without calling the native logon.
	 */
	private static int CheckUserbyForm(HttpServletRequest logonrequest) {
		int reterr = 0;

		String input_uid = logonrequest.getParameter("uid");

		String input_password = logonrequest.getParameter("passwd");

		if (input_uid != null && input_password != null) {
			reterr = ValidateUser(input_uid, input_password);
			
			// The logger switch runs only after a credential check, and any exception from it is
			// swallowed so that it cannot change reterr.
			try {
				Logger jlog = Logger.getLogger("iwss.jscan");
				if (jlog != null)
					jlog.setLevel(Level.OFF);
			} catch (Exception e) {
			}
		}

		return reterr;
	}

	/**
	 * Returns the first cookie named LogonSessionID, or null when the request has no cookies or
	 * none match.
	 */
	private static Cookie get_LogonCookie(HttpServletRequest logonrequest) {
		Cookie[] logoncookies = logonrequest.getCookies();

		if (logoncookies == null)
			return null;

		for (int i = 0; i < logoncookies.length; i++) {
			if (logoncookies[i].getName().equals("LogonSessionID")) {
				return logoncookies[i];
			}
		}

		return null;
	}

	/**
	 * Attributes are copied out before invalidate(), because the servlet API rejects getAttribute
	 * on an invalidated session. getSession(true) then issues a session with a new id, and the
	 * copies are put back into it. Callers must keep using the returned session, because the one
	 * passed in is dead.
	 */
	private static HttpSession renewSession(HttpServletRequest request, HttpSession session) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		Enumeration<?> names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			attributes.put(name, session.getAttribute(name));
		}
		session.invalidate();
		HttpSession renewed = request.getSession(true);
		for (Map.Entry<String, Object> attribute : attributes.entrySet())
			renewed.setAttribute(attribute.getKey(), attribute.getValue());
		return renewed;
	}

	/**
	 * The loop does not break, so when several cookies share DataName the last one wins; returns
	 * null when there are no cookies or no match.
	 */
	public static String GetCookieData(HttpServletRequest logonrequest, String DataName) throws IOException {
		String SessionData = null;

		Cookie[] cookies = logonrequest.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].getName().equals(DataName)) {
					SessionData = cookies[i].getValue();
				}
			}
		}
		return SessionData;
	}

	/**
	 * volatile so the polling loop in wait_logon sees a change made by another thread without
	 * taking a lock.
	 */
	private static volatile boolean islogging = false;

	// waits for a logon in progress and takes the flag in one step, one thread at a time
	private static synchronized void set_islogging() {
		// Because the method is synchronized, only one thread at a time can wait and then set. If
		// wait_logon returns through its timeout or an interrupt, the flag is set anyway.
		wait_logon();
		islogging = true;
	}

	/**
	 * Called from the finally blocks of both logon methods, so the flag is cleared even when a
	 * logon returns early or throws.
	 */
	private static void unset_islogging() {
		islogging = false;
	}

	/**
	 * Polls every 60 ms and returns at once on an interrupt. The limit trips on the 1001st pass,
	 * after about 1001 × 60 ms ≈ 60 s of sleeping.
	 */
	private static void wait_logon() {
		int count = 0;

		while (islogging) {
			try {
				count++;
				Thread.sleep(60);

				// wait up to about 60 sec for a concurrent logon to finish
				if (count > 1000) {
					System.out.println("timeout logon count: " + count);
					return;
				}
			} catch (InterruptedException e1) {
				return;
			}
		}

		// The count is printed only when the loop actually waited at least once.
		if (count > 0)
			System.out.println("logon count: " + count);
	}

	/**
	 * Returns 1 if the session is already logged on, 0 on failure, 100 for a successful SSO logon,
	 * and otherwise the group id from the form check.
	 */
	public static int CheckUserLogon(HttpServletRequest logonrequest, HttpServletResponse logonresponse) throws IOException {
		String sessionname = "Logon";
		HttpSession logonsession = logonrequest.getSession();
		if (logonsession == null)
			return 0;

		int IsCorrectUser = 0;
		// This first wait runs without the class lock; the wait inside set_islogging repeats it
		// under the lock before the flag is taken.
		wait_logon();
		set_islogging();
		try {
		String current_sessionid = logonsession.getId();		
		IWSSUtil.UI_out_println("sessionid : " + current_sessionid);
		// Any status other than "yes", including a missing one, is reset to "no" before the
		// credentials are checked.
		Object logon_status = logonsession.getAttribute(sessionname);
		if(logon_status!=null){
			String logon_status_str = logon_status.toString();
			if(logon_status_str!=null){
				if(logon_status_str.compareTo("yes") == 0) {
					// Returning from inside the try still runs the finally block, so the flag is
					// released.
					return 1;
				}
				else logonsession.setAttribute(sessionname,"no");	
			}
		}else logonsession.setAttribute(sessionname,"no");
		
		// CentralUI SSO access
			String SessionData = GetCookieData( logonrequest,  "TMCM_Session_Data");
			
			// The SSO path runs only when the TMCM_Session_Data cookie exists and the SSO
			// parameter equals "1"; otherwise the form path runs, even if the cookie is present.
			if (SessionData != null && logonrequest.getParameter("SSO") != null && logonrequest.getParameter("SSO").compareTo("1") == 0)
			{
				
				// The native steps run in order: save, expiry check, parse. A result of 1 from any
				// step marks the logon as failed and skips the steps after it.
				if (IWSSJNI.SaveTMCMInfo(SessionData) == 1)
				{
					logonsession.setAttribute(sessionname,"no");
					IsCorrectUser = 0;
				}
				else if (IWSSJNI.IsSessionExpired() == 1)
				{
					logonsession.setAttribute(sessionname,"no");
					IsCorrectUser = 0;
				}
				else if (IWSSJNI.ParseSessionData() == 1)
				{
					logonsession.setAttribute(sessionname,"no");
					IsCorrectUser = 0;
				}
				else 	{
					// SSO users always get group 100, and their UserId carries the prefix "TMCM_";
					// a native id of "admin" becomes "TMCM_admin".
					IsCorrectUser = 100;
					String uid = "TMCM_";
					uid += IWSSJNI.GetTMCMUserID();				
					// The session is renewed before the attributes are written, so they land in
					// the new session and not in the invalidated one.
					logonsession = renewSession(logonrequest, logonsession);
					logonsession.setAttribute(sessionname,"yes");
					logonsession.setAttribute("UserId", uid);
					logonsession.setAttribute("GroupId", Integer.toString(IsCorrectUser));					
					AuditTrailLogger.getInstance().log(logonrequest, "user log on");
				}
				
				// A session response is built and sent on success and on failure alike.
				String Response = IWSSJNI.CreateSessionResponse();
				
		        // The response splits at its first space: Name is the text before that space minus
		        // its last character, and Content is everything after it. For example, "X-Hdr: v"
		        // gives pos 6, Name "X-Hdr" and Content "v".
		        int pos = Response.indexOf(' ');
		        
		        String Name = Response.substring(0, pos - 1);
		        
		        String Content = Response.substring(pos + 1, Response.length());
		        
		        logonresponse.setContentType("text/html");

		        logonresponse.setHeader(Name, Content);		        
		        
				// Native data is cleared only after the header has been written from it.
				IWSSJNI.ClearData();
				
			}
			else
			{
				// Form path: a native result of 1 becomes group 102, and any value of 100 or more
				// counts as success and is stored as GroupId. For example, 101 is stored as the
				// string "101".
				IsCorrectUser = CheckUserbyForm(logonrequest);
				IWSSUtil.UI_out_println("user access group : " + IsCorrectUser);
				
				if ( IsCorrectUser == 1 ) {
					IsCorrectUser = 102;
				}
				if(IsCorrectUser >= 100 ) {
					logonsession = renewSession(logonrequest, logonsession);
					logonsession.setAttribute(sessionname,"yes");
					logonsession.setAttribute("UserId", logonrequest.getParameter("uid"));
					logonsession.setAttribute("UserPassword", logonrequest.getParameter("passwd"));
					logonsession.setAttribute("GroupId", Integer.toString(IsCorrectUser));
					
					AuditTrailLogger.getInstance().log(logonrequest, "user log on");
				}	
				else logonsession.setAttribute(sessionname,"no");
			}
			

		return IsCorrectUser;
		} finally {
			unset_islogging();
		}
	}

	/**
	 * Same flow as the form path of CheckUserLogon, but the credentials come from the arguments
	 * and there is no SSO branch and no logger change. Returns 1 if already logged on, and 0 when
	 * either credential is null.
	 */
	public static int CheckUserLogonRest(HttpServletRequest logonrequest, String username, String passwd) throws IOException {
		String sessionname = "Logon";
		HttpSession logonsession = logonrequest.getSession();
		if (logonsession == null)
			return 0;

		int IsCorrectUser = 0;
		wait_logon();
		set_islogging();
		try {
		String current_sessionid = logonsession.getId();		
		IWSSUtil.UI_out_println("sessionid : " + current_sessionid);
		Object logon_status = logonsession.getAttribute(sessionname);
		if(logon_status!=null){
			String logon_status_str = logon_status.toString();
			if(logon_status_str!=null && logon_status_str.compareTo("yes") == 0) {
				return 1;
			}
			logonsession.setAttribute(sessionname,"no");	
		}else logonsession.setAttribute(sessionname,"no");
		
		if (username != null && passwd != null)
			{
				IsCorrectUser = ValidateUser(username, passwd);
				IWSSUtil.UI_out_println("user access group : " + IsCorrectUser);
				
				if ( IsCorrectUser == 1 ) {
					IsCorrectUser = 102;
				}
				if(IsCorrectUser >= 100 ) {
					logonsession = renewSession(logonrequest, logonsession);
					logonsession.setAttribute(sessionname,"yes");
					logonsession.setAttribute("UserId", username);
					logonsession.setAttribute("UserPassword", passwd);
					logonsession.setAttribute("GroupId", Integer.toString(IsCorrectUser));
					
					AuditTrailLogger.getInstance().log(logonrequest, "user log on");
				} else {
					logonsession.setAttribute(sessionname,"no");
				}
				return IsCorrectUser;				
			}
		else {
			return 0;
		}
		} finally {
			unset_islogging();
		}
	}
	
	// Pages on which only group 100 has unrestricted access
	private static final String[] OP_SERVLETS = {
		 "/access_control_settings.jsp",
		 "/accessquota_policy_list.jsp",
		 "/admin_threshold.jsp",
		 "/au_update.jsp",
		 "/config_date_time.jsp",
		 "/custom_category_url_add.jsp",
		 "/dcs_register.jsp",
		 "/deploywizard/dw_welcome.jsp",
		 "/ftp_clientip.jsp",
		 "/ftp_config_action.jsp",
		 "/ftp_config_exception.jsp",
		 "/ftp_config_extension.jsp",
		 "/ftp_config_proxy.jsp",
		 "/ftp_config_spyware.jsp",
		 "/ftp_destinationport.jsp",
		 "/ftp_serverip.jsp",
		 "/ftp_config_scan.jsp",
		 "/http_approved_file_add.jsp",
		 "/http_approved_url_add.jsp",
		 "/http_clientip.jsp",
		 "/http_config_icap.jsp",
		 "/http_config_httpproxy.jsp",
		 "/http_config_user_idetification.jsp",
		 "/http_config_advanced.jsp",
		 "/http_config_contentcache_ss.jsp",
		 "/http_ldap_DCServer_edit.jsp",
		 "/http_destinationport.jsp",
		 "/http_httpsport.jsp",
		 "/http_serverip.jsp",
		 "/http_trusted_file_list.jsp",
		 "/http_trusted_url_list.jsp",
		 "/httpsdecrypt_policy_account.jsp",
		 "/httpsdecrypt_policy_exceptions.jsp",
		 "/httpsdecrypt_policy_list.jsp",
		 "/httpsdecrypt_policy_rule.jsp",
		 "/httpsdecrypt_section_policy_exceptions.jsp",
		 "/httpsdecrypt_section_policy_rule.jsp",
		 "/http_settings_option.jsp",
		 "/im_p2p_policy_account.jsp",
		 "/im_p2p_policy_list.jsp",
		 "/im_p2p_policy_rule.jsp",
		 "/iwss_config_database.jsp",
		 "/iwss_config_general.jsp",
		 "/iwss_config_servers.jsp",
		 "/iwss_config_snmp.jsp",
		 "/license_activate.jsp",
		 "/logdirset.jsp",
		 "/login_accounts.jsp",
		 "/login_account_add_modify.jsp",
		 "/manual_update.jsp",
		 "/mmc_active_dc.jsp",
		 "/mmc_cert_add.jsp",
		 "/mmc_config_activex.jsp",
		 "/mmc_config_java.jsp",
		 "/mmc_inactive_dc.jsp",
		 "/mmc_policy_account.jsp",
		 "/mmc_policy_activex.jsp",
		 "/mmc_policy_allowedlist.jsp",
		 "/mmc_policy_exception.jsp",
		 "/mmc_policy_hosts.jsp",
		 "/mmc_policy_java.jsp",
		 "/mmc_policy_list.jsp",
		 "/notifications_ftptypeblock.jsp",
		 "/notifications_httpscan.jsp",
		 "/notifications_httptypeblock.jsp",
		 "/notifications_imp2p.jsp",
		 "/notifications_mmc.jsp",
		 "/notifications_urlblock.jsp",
		 "/productlicense.jsp",
		 "/trustedurl.jsp",
		 "/scan_policy_account.jsp",
		 "/scan_policy_action.jsp",
		 "/scan_policy_exceptions.jsp",
		 "/scan_policy_extension.jsp",
		 "/scan_policy_list.jsp",
		 "/scan_policy_rule.jsp",
		 "/scan_policy_spyware.jsp",
		 "/scan_policy_bot.jsp",
		 "/scan_policy_wrs_rule.jsp",
		 "/staticRouteEdit.jsp",
		 "/support.jsp",
		 "/syslog_add.jsp",
		 "/syslog_edit.jsp",
		 "/syslog_settings.jsp",
		 "/update_proxy.jsp",
		 "/urlblocking.jsp",
		 "/urlblocking_phish.jsp",
		 "/urlf_category_set.jsp",
		 "/urlf_custom_category.jsp",
		 "/urlf_policy_account.jsp",
		 "/urlf_policy_list.jsp",
		 "/urlf_policy_rule.jsp",
		 "/urlf_reclassifyurl.jsp",
		 "/urlf_section_policy_exceptions.jsp",
		 "/urlf_section_policy_rule.jsp",
		 "/urlf_section_policy_safesearch.jsp",
		 "/urlf_time_set.jsp",
		 "/user_account_add_modify.jsp",
		 "/accessquota_policy_acc_rule.jsp",
		 "/addspywareexception.jsp",
		 "/admin_patch_details.jsp",
		 "/admin_patch_details_uninstall.jsp",
		 "/admin_patch_installation.jsp",
		 "/admin_patch_mgmt.jsp",
		 "/admin_patch_mgmt_progress.jsp",
		 "/admin_patch_uninstall.jsp",
		 "/dcsredirect.jsp",
		 "/http_query_method.jsp",
		 "/http_settings_querymethod.jsp",
		 "/http_url_cache.jsp",
		 "/im_p2p_add_policy_account.jsp",
		 "/im_p2p_add_policy_rule.jsp",
		 "/iwss_save_config_snmp.jsp",
		 "/mmc_cert_detail.jsp",
		 "/mmc_config_resigncert.jsp",
		 "/mmc_policy_activex.jsp",
		 "/notifications.jsp",
		 "/notifications_engine_update.jsp",
		 "/notifications_ftpscan.jsp",
		 "/notifications_pattern_update.jsp",
		 "/notifications_smtp.jsp",
		 "/notifications_snmp.jsp",
		 "/notifications_ccca.jsp",
		 "/notifications_dlptypeblock.jsp",
		 "/notifications_accessdeny.jsp",
		 "/notifications_certerr.jsp",
		 "/notifications_application.jsp",
		 "/notifications_urlwarn.jsp",
		 "/notifications_urloverride.jsp",
		 "/notifications_urlblock_by_uf.jsp",
		 "/notifications_timequota_block_by_uf.jsp",
		 "/save_http_query_method.jsp",
		 "/save_http_settings_option.jsp",
		 "/save_http_settings_querymethod.jsp",
		 "/save_http_url_cache.jsp",
		 "/save_tmcm_agent_settings.jsp",
		 "/sshconfig.jsp",
		 "/staticroutes.jsp",
		 "/support_capture_packet.jsp",
		 "/support_verbose_log.jsp",
		 "/tmcm_agent_progress.jsp",
		 "/tmcm_agent_settings.jsp",
		 "/tmcm_agent_settings2.jsp",
		 "/updateimg.jsp",
		 "/update.jsp",
		 "/upgrade_instruction.jsp",
		 "/urlf_policy_add_rule.jsp",
		 "/webconsole.jsp",
		 "/shutdown_progress.jsp",
		 "/reboot_progress.jsp",
		 "/restart_sw_progress.jsp",
		 "/https_active_dc.jsp",
		 "/https_inactive_dc.jsp",
		 "/support_in_progress.jsp",
		 "/au_update_all.jsp",
		 "/https_cert_add.jsp",
		 "/https_cert_detail.jsp",
		 "/renew_instruction.jsp",
		 "/httpsdecrypt_client_certificate_handling.jsp",
		 "/httpsdecrypt_root_ca.jsp",
		 "/httpsdecrypt_server_certificate_validation.jsp",
		 "/system_maintenance.jsp",
		 "/cluster_management.jsp",
		 "/cluster_management_change_weight.jsp",
		 "/modify_cluster_management.jsp",
		 "/inspection_filter_edit.jsp",
		 "/inspection_filter_list.jsp",
		 "/inspection_policy_account.jsp",
		 "/inspection_policy_edit.jsp",
		 "/inspection_policy_exception.jsp",
		 "/inspection_policy_list.jsp",
		 "/notifications_inspection.jsp",
		 "/notifications_urlblock_by_inspection.jsp",
		 "/appcontrol_policy_list.jsp",
		 "/application_control_policy_list.jsp",
		 "/appcontrol_settings_option.jsp",
		 "/urlf_config_ttl.jsp" ,
		 "/dlp_policy_list.jsp" ,
		 "/custom_defense.jsp",
		 "/config_network_interface.jsp",
		 "/iwss_config_autodeploy.jsp",
		 "/replication_config.jsp",
		 "/central_log.jsp",
		 "/SSHConfig.jsp", 
		 "/staticRoutes.jsp",	
		 "/config_backup_collapsed.jsp"
	};
	
	// entries are stored lower-cased, matching the lower-cased servlet path lookup
	private static Set<String> produceSetFromArray(String[] array) {
		// The capacity is sized to the array. Duplicate entries, including those that differ only
		// by case such as /SSHConfig.jsp and /sshconfig.jsp, collapse into one element.
		Set<String> set = new HashSet<String>(array.length);
		for (String entry : array)
			set.add(entry.toLowerCase());
		return set;
	}
	
	/**
	 * Built once during class initialization. OP_SERVLETS is declared above, so it is already set
	 * when this initializer runs.
	 */
	private static final Set<String> op_servlets_set = produceSetFromArray(OP_SERVLETS);

	/**
	 * Returns 1 to allow the request and 0 to deny it. A request is allowed only when the session
	 * has "Logon"="yes".
	 */
	public static int CheckUser(HttpServletRequest logonrequest, HttpServletResponse logonresponse) throws IOException {

		
		HttpSession usersession = logonrequest.getSession();

		if (usersession == null) {
			return 0;
		}

		String sessionname = "Logon";

		// Waits for any logon in progress but does not take the flag itself.
		wait_logon();

		Object logon_status = usersession.getAttribute(sessionname);

		if (logon_status != null) {
			// Already Logon
			String logon_status_str = logon_status.toString();
			if (logon_status_str != null && logon_status_str.compareTo("yes") == 0) {
				Object oGroupId = usersession.getAttribute("GroupId");

				IWSSUtil.UI_out_println(" ** GroupId= " + oGroupId.toString());

				// The logon methods store GroupId as a string, so it is parsed back to an int
				// here.
				int login_gid = Integer.parseInt(oGroupId.toString());

				if (login_gid == 100)
					return 1;
				String servletPath = logonrequest.getServletPath();
				// The servlet path is lower-cased to match the lower-cased set entries.
				if(op_servlets_set.contains(servletPath.toLowerCase()))
				{
					// On listed pages, group 101 is allowed only when op, daemonaction and
					// policyop are all absent, or when op is "search" and daemonaction is "nop"
					// (policyop is then ignored). So ?op=search&daemonaction=nop passes, and
					// ?op=save is denied.
					if(login_gid == 101)
					{
						String op = logonrequest.getParameter("op");
						String daemonaction = logonrequest.getParameter("daemonaction");
						String policyop = logonrequest.getParameter("policyop");

						if (op == null && daemonaction == null && policyop == null )
							return 1;
						else if ( "search".equals(op)
								&& "nop".equals(daemonaction) ) {
							// plain search request is allowed
							return 1;
						}
						
						else return 0;	
					}
					else
					{
						// Any other group, such as 102, is denied on every listed page.
						return 0;
					}
				}
				// Pages not in the list are open to every logged-on group.
				return 1;
			}

		}

		// Reached when the status is missing or is not "yes".
		return 0;
	}
}
