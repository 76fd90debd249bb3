/*
 * Quartz job that exports the configuration and replicates it when the CCR settings allow it and
 * the interval has elapsed. isTrigger makes the decision from the role, the interval in hours and
 * LastUpdateTime, and for intervals of two hours or more it records the current time, so each due
 * run pushes the next due time forward by a full interval.
 */
package com.minezo.iwss.gui;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ReplicationSynchJob implements Job {
    /**
     * Constants definitions
     */
    public static final String INTSCAN_INI = IWSSInfo.GetWorkPath() + "intscan.ini";
    /**
     * Exports the configuration and replicates it when the schedule is due
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
       if(isTrigger()) {
    	   IWSSUtil.UI_out_println("CCR: Trigger schedule replication.");
    	   // exportConfig blocks until the script exits, so the archive is written before
    	   // replication starts.
    	   ReplicationManager.exportConfig();
    	   ReplicationSource.replicateToReceiver("1");
       }
    }
    
    /**
     * current time vs LastUpdateTime plus the replication interval
     * @return true if replication should run now
     */
    private boolean isTrigger() {
    	try {
	        int serverRole = Integer.parseInt(IWSSInfo.GetKeyValue("CCR", "server_role"));
	        int interval = Integer.parseInt(IWSSInfo.GetKeyValue("CCR", "replicate_freq"));
	        // The role must be 1 and the interval between 1 and 24 hours. An interval of 1 fires
	        // on every job run without reading or writing LastUpdateTime.
	        if (serverRole != 1 || interval <= 0 || interval > 24) {
	        	return false;
	        } else if (interval == 1) {
	        	return true;
	        }  else if (interval < 2) {
	        	return false;
	        } 
	        
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String lastUpdateTime = IWSSInfo.GetKeyValue("CCR", "LastUpdateTime");
	        
	        Calendar calTrigger = Calendar.getInstance();
	        calTrigger.setTime(dateFormat.parse(lastUpdateTime));
	        // Example: a last update at 10:00:00 with interval 3 makes the job due from 13:00:00
	        // on. A missing or malformed time throws, and the catch returns false.
	        calTrigger.add(Calendar.HOUR_OF_DAY, interval);
	        
	        Calendar calNow = Calendar.getInstance();
	        
	        if (calNow.compareTo(calTrigger) >= 0) {
	        	IWSSINI intscanIni = new IWSSINI(INTSCAN_INI);
	            // The new time is written before export and replication run, so the next run waits
	            // a full interval whatever their outcome.
	            intscanIni.SetKeyValue("CCR", "LastUpdateTime", dateFormat.format(calNow.getTime()));
	            intscanIni.WriteConfig(INTSCAN_INI);
	        
	            return true;
	        } else {
	        	return false;
	        }
    	} catch(Exception e) {
    		System.out.println("CCR: schedule check fail, please check CCR setting.");
    		e.printStackTrace();
    		return false;
    	}
    }

}
