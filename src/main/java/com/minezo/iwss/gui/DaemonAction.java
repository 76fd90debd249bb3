/*
 * Translates a numeric action code into start, stop, reload and restart requests for the service
 * daemons. The requests go through IWSSJNI.ServiceAction or through helper shell scripts run by
 * IWSSUtil.exeUihelperCmd. TakeAction first handles a few whole-value codes and reads any other
 * code as a bit field. It stops each selected running service, waits one second once, starts the
 * stopped ones again, and then applies the independent urld, scip, svcmonitor, wmi and HA agent
 * bits. TakeAction_old instead maps the REFRESH and RELOAD constants to fixed stop, wait and start
 * sequences.
 */
package com.minezo.iwss.gui;

public class DaemonAction{
	/**
	 * Action codes compared by TakeAction_old. The same numbers mean different things to
	 * TakeAction, where 1 restarts only http.
	 */
	public static int REFRESH_BOTH = 1;
	public static int REFRESH_HTTP = 2;
	public static int REFRESH_FTP = 3;
	public static int RELOAD_HTTP = 4;
	public static int RELOADPLUS_HTTP = 5;
	public static int RELOAD_BOTH = 6;
	public static int RELOADPLUS_BOTH = 7;
	public static int REFRESH_THREE = 8;
	public static int RELOADPLUS_BOTH_MAIL = 9;
	public static int REFRESH_BOTH_MAIL  = 10;
	/**
	 * Each path ends in a space, so appending a verb such as restart yields the script followed by
	 * its argument.
	 */
	static public final String app_helper_ShellPath = "/usr/iwss/AdminUI/app_ctrl_helper.sh ";
	static public final String auth_helper_ShellPath = "/usr/iwss/S99ISAuthDaemon ";
	static public final String dtas_helper_ShellPath = "/usr/iwss/S99ISdtasd ";
	static public final String iwssd_ShellPath = "/usr/iwss/S99ISproxy ";
	
	/**
	 * Pauses one second between stopping and starting services. An interrupt ends the sleep early
	 * and is swallowed, so the caller carries on.
	 */
	public static void WaitWhile()
	{
		try
		{
			IWSSUtil.UI_out_println("sleeping...");
			Thread.sleep(1000);
		}
		catch(InterruptedException e1)
		{;}		
	}

	/**
	 * Issues its steps without checking whether a service is running, and a code matching none of
	 * the constants does nothing. REFRESH_THREE, for example, stops http, ftp and logtodb, waits,
	 * then starts all three.
	 */
	public static void TakeAction_old(int type)
	{
		if(type==REFRESH_BOTH)
		{
			IWSSUtil.UI_out_println("REFRESH_BOTH");
			IWSSJNI.ServiceAction("http", "stop");
			IWSSJNI.ServiceAction("ftp", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("http", "start");
			IWSSJNI.ServiceAction("ftp", "start");
		}
		else if(type==REFRESH_HTTP)
		{
			IWSSUtil.UI_out_println("REFRESH_HTTP");
			IWSSJNI.ServiceAction("http", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("http", "start");
		}
		else if(type==REFRESH_FTP)
		{
			IWSSUtil.UI_out_println("REFRESH_FTP");
			IWSSJNI.ServiceAction("ftp", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("ftp", "start");
		}
		else if(type==RELOAD_HTTP)
		{
			IWSSUtil.UI_out_println("RELOAD_HTTP");
			IWSSJNI.ServiceAction("http", "reload");
			WaitWhile();
		}
		else if(type==RELOADPLUS_HTTP)
		{
			IWSSUtil.UI_out_println("RELOADPLUS_HTTP");
			IWSSJNI.ServiceAction("http", "reload+");
			WaitWhile();
		}
		else if(type==RELOAD_BOTH)
		{
			IWSSUtil.UI_out_println("RELOAD_BOTH");
			IWSSJNI.ServiceAction("http", "reload");
			IWSSJNI.ServiceAction("ftp", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("ftp", "start");
		}
		else if(type==RELOADPLUS_BOTH)
		{
			IWSSUtil.UI_out_println("RELOADPLUS_BOTH");
			IWSSJNI.ServiceAction("http", "reload+");
			IWSSJNI.ServiceAction("ftp", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("ftp", "start");
		}
		else if(type==REFRESH_THREE)
		{
			IWSSUtil.UI_out_println("REFRESH_THREE");
			IWSSJNI.ServiceAction("http", "stop");
			IWSSJNI.ServiceAction("ftp", "stop");
			IWSSJNI.ServiceAction("logtodb", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("http", "start");
			IWSSJNI.ServiceAction("ftp", "start");
			IWSSJNI.ServiceAction("logtodb", "start");
		}
		else if(type==RELOADPLUS_BOTH_MAIL)
		{
			IWSSUtil.UI_out_println("RELOADPLUS_BOTH_MAIL");
			IWSSJNI.ServiceAction("http", "reload+");
			IWSSJNI.ServiceAction("ftp", "stop");
			IWSSJNI.ServiceAction("mail", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("ftp", "start");
			IWSSJNI.ServiceAction("mail", "start");
		}
		else if(type==REFRESH_BOTH_MAIL)
		{
			IWSSUtil.UI_out_println("REFRESH_BOTH_MAIL");
			IWSSJNI.ServiceAction("http", "stop");
			IWSSJNI.ServiceAction("ftp", "stop");
			IWSSJNI.ServiceAction("mail", "stop");
			WaitWhile();
			IWSSJNI.ServiceAction("http", "start");
			IWSSJNI.ServiceAction("ftp", "start");
			IWSSJNI.ServiceAction("mail", "start");
		}
	}
	
	/**
	 * Codes 66 to 69 select restart, reload, disable and enable of the application control helper
	 * script. Other codes do nothing.
	 */
	public static void AppCtrlAction(int type){
		String cmdStr = "";
		if(66 == type){
			cmdStr = app_helper_ShellPath + "restart";
			IWSSUtil.exeUihelperCmd("restart AppCtrl Deamon", cmdStr);
			IWSSUtil.UI_out_println("restart+ application control");
		}else if(67 == type){
			cmdStr = app_helper_ShellPath + "reload";	
			IWSSUtil.exeUihelperCmd("reload AppCtrl Deamon", cmdStr);
			IWSSUtil.UI_out_println("reload+ application control");
		}else if(68 == type){
			cmdStr = app_helper_ShellPath + "disable";	
			IWSSUtil.exeUihelperCmd("disable AppCtrl Deamon", cmdStr);
			IWSSUtil.UI_out_println("disableapplication control");
		}else if(69 == type){
			cmdStr = app_helper_ShellPath + "enable";
			IWSSUtil.exeUihelperCmd("enable AppCtrl Deamon", cmdStr);
			IWSSUtil.UI_out_println("enable+ application control");
		}
	}
	
	public static void TakeAction(int type){
		System.out.println("DaemonAction:" + "TakeAction:" + "type=" + type);	
		// Whole-value codes are tested before the bit decoding because their bits would otherwise
		// also mean SNMP and http or ftp actions. Codes 0x42 to 0x45 reload http and then hand the
		// code to AppCtrlAction, and each of these branches returns at once.
		if(type >= 0x42 && type <= 0x45){
			IWSSJNI.ServiceAction("http", "reload");
			IWSSUtil.UI_out_println("reload http...");
			AppCtrlAction(type);
			return;
		}else if(type == 0x46){
			// The ip-user cache is cleaned before the auth daemon restart.
			String cmdStr = auth_helper_ShellPath + "clean";
			IWSSUtil.exeUihelperCmd("clean ip-user cache", cmdStr);
			cmdStr = auth_helper_ShellPath + "restart";
			IWSSUtil.exeUihelperCmd("restart Auth Deamon", cmdStr);
			IWSSUtil.UI_out_println("restart+ Auth Deamon");
			return;
		}else if(type == 0x47){
			IWSSUtil.UI_out_println("restart dtasagent...");
			String cmdStr = dtas_helper_ShellPath + "restart";
			IWSSUtil.exeUihelperCmd("restart Dtas Deamon", cmdStr);
			return;
		}else if(type == 0x48){
			IWSSUtil.UI_out_println("stop dtasagent...");
			String cmdStr = dtas_helper_ShellPath + "stop";
			IWSSUtil.exeUihelperCmd("restart Dtas Deamon", cmdStr);
			return;
		}
		else if(type == 0x49){
		    IWSSUtil.UI_out_println("reload_tunnel http");
            String cmdStr = iwssd_ShellPath +  "reload_tunnel";
            IWSSUtil.exeUihelperCmd("flush https tunnel", cmdStr);
			return;
		}
		
		// Each flag records that this call stopped a service, so only services that were running
		// are started again later.
		boolean isSnmpStart = false;
		boolean isHttpStart = false;
		if((type &0x40) == 0x40)	//Stop SNMP first (if it's running)
		{
			if(IWSSJNI.GetServiceStatus("snmp")==1)
			{
				IWSSJNI.ServiceAction("snmp", "stop");
				IWSSUtil.UI_out_println("stop snmp...");
				isSnmpStart = true;			
			}
		}
		int httpMask = 0x03;
		// The low two bits choose the http action: 0 leaves it alone, 1 restarts it if running, 2
		// reloads and 3 does reload+.
		if(((type & httpMask) ==1))	//1. stop http if it's running then startup again ( restart )
		{
			if(IWSSJNI.GetServiceStatus("http")==1)
			{
				IWSSJNI.ServiceAction("http", "stop");
				IWSSUtil.UI_out_println("Stop http...");
				isHttpStart = true;
			}			
		}
		else if((type & httpMask) ==2 )	//2. reload  http ( no step)
		{
			IWSSJNI.ServiceAction("http", "reload");
			IWSSUtil.UI_out_println("reload http...");
		}
		else if((type & httpMask)==3)	//3. reload+ http
		{
			IWSSJNI.ServiceAction("http", "reload+");
			IWSSUtil.UI_out_println("reload+ http");
		}
			
		boolean isFtpStart = false;
		// Bits 0x0C choose the ftp action the same way: 0x04 restarts it if running, 0x08 reloads
		// and 0x0C does reload+.
		if(((type &0x0C) == 0x0C))	//Reload+ FTP
		{
			IWSSJNI.ServiceAction("ftp", "reload+");
			IWSSUtil.UI_out_println("reload+ ftp...");
		}
		else if(((type &0x0C) == 0x08))		//Reload  FTP
        {
            IWSSJNI.ServiceAction("ftp", "reload");
            IWSSUtil.UI_out_println("reload ftp...");
        }
        else if(((type &0x0C) == 0x04))
        {
			if(IWSSJNI.GetServiceStatus("ftp")==1)		//Stop FTP
			{
				IWSSJNI.ServiceAction("ftp", "stop");
				IWSSUtil.UI_out_println("stop ftp...");
				isFtpStart = true;
			}
        }

		boolean isLogtodbStart = false;
		if((type&0x10) == 0x10)		//Stop logtodb if it's running
		{
			if(IWSSJNI.GetServiceStatus("logtodb")==1)
			{
				IWSSJNI.ServiceAction("logtodb", "stop");
				IWSSUtil.UI_out_println("stop logtodb...");
				isLogtodbStart = true;
			}
		}

		boolean isMaildStart = false;
		// Prints the mail bit as hex, 20 when set and 0 otherwise. It does not affect the actions.
		String hex1 = Integer.toString((type&0x20), 0x10);
		System.out.println("start mail:hex1="+ hex1);
		if((type&0x20) == 0x20)	//Stop mail if it's running
		{
			if(IWSSJNI.GetServiceStatus("mail")==1)
			{
				IWSSJNI.ServiceAction("mail", "stop");
				IWSSUtil.UI_out_println("stop mail...");
				isMaildStart = true;
			}			
		}
		// One shared one-second wait covers all stopped services. For code 0x15 (0x10, 0x04 and
		// 0x01), http, ftp and logtodb are stopped if running, the wait runs once, and they are
		// started again in that order.
		if( isHttpStart || isFtpStart || isLogtodbStart || isMaildStart || isSnmpStart ){
			WaitWhile();		//If any modules stopped, then do wait first
		}
				
		if(((type & httpMask) == 1) && isHttpStart)		//Start http
		{
			IWSSJNI.ServiceAction("http", "start");
			IWSSUtil.UI_out_println("start http...");
		}
		if(((type &0x0C) == 0x04) && isFtpStart)	//Start ftp
		{
			IWSSJNI.ServiceAction("ftp", "start");
			IWSSUtil.UI_out_println("start ftp...");
		}
		if(((type &0x10) == 0x10) && isLogtodbStart)	//Start logtodb
		{
			IWSSJNI.ServiceAction("logtodb", "start");
			IWSSUtil.UI_out_println("start logtodb...");
		}
       String hex = Integer.toString((type&0x20), 0x10);
       System.out.println("start mail:hex="+ hex);
		if(((type&0x20) == 0x20) && isMaildStart)	//Start mail
		{
			IWSSJNI.ServiceAction("mail", "start");
			IWSSUtil.UI_out_println("start mail...");
		}

		if(((type &0x40) == 0x40) && isSnmpStart)	//Start SNMP
		{
			IWSSJNI.ServiceAction("snmp", "start");
			IWSSUtil.UI_out_println("start snmp...");
		}


		// Bits 0x380 act only as single choices: exactly 0x80 stops urld, 0x100 starts it and
		// 0x200 restarts it. Any combination of them does nothing.
		int urldMask = 0x380;
		if(((type & urldMask) == 0x80))	//Stop urld
		{
			IWSSJNI.ServiceAction("urld", "stop");
			IWSSUtil.UI_out_println("stop urld...");
		}
		if(((type & urldMask) == 0x100))	//Start urld
		{
			IWSSJNI.ServiceAction("urld", "start");
			IWSSUtil.UI_out_println("start urld...");
		}
		if(((type & urldMask) == 0x200))	//Restart urld
		{
			IWSSJNI.ServiceAction("urld", "restart");
			IWSSUtil.UI_out_println("restart urld...");
		}
		if(((type & 0x400) == 0x400))	//restart scip
		{
			IWSSJNI.ServiceAction("scip", "restart");
			IWSSUtil.UI_out_println("restart scip...");
		}
		if(((type & 0x1000) == 0x1000))	//restart svcmonitor
		{
			IWSSUtil.UI_out_println("restart svcmonitor...");
			IWSSJNI.ServiceAction("svcmonitor", "restart");
		}
		
		// Both 0x400 and 0x800 must be set for wmi, so such a code also restarts scip through the
		// 0x400 test above, while 0x800 alone does nothing.
		int wmiMask = 0xC00;
		if(((type & wmiMask) == 0xC00))	//Restart wmi if it's running
		{
			int status = IWSSJNI.GetServiceStatus("wmi");
			IWSSUtil.UI_out_println("wmi status " + status);
			if(status == 1) {
				IWSSJNI.ServiceAction("wmi", "restart");
				IWSSUtil.UI_out_println("restart wmi...");
			}						
		}
		
		if(((type & 0x2000) == 0x2000))	// refresh HA Agent
		{
			IWSSUtil.UI_out_println("reload HA agent...");
			IWSSJNI.ServiceAction("haagent", "reload");
		}
		
	}	
}
