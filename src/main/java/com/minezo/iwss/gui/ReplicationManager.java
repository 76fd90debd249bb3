/*
 * Stores replication devices through named database statements and runs the migration script to
 * export or import the configuration archive. Device rows come back as string maps keyed by column
 * name. Export and import share CONFIGURATION_FILE, so an import reads whatever archive the last
 * export on this host left there. Both block until the script exits and return SUCCESS or one
 * error constant.
 */
package com.minezo.iwss.gui;

import com.minezo.iwss.policy.JdbcHelper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplicationManager {
    
    /**
     * exportConfig writes this file and importConfig reads the same path.
     */
    public static final String CONFIGURATION_FILE = "/var/iwss/migration/export/Source_Config_6.0.tar";

    /**
     * Return codes; within this class only SUCCESS, ERR_FAIL_TO_EXPORT_CONFIG and
     * ERR_FAIL_TO_IMPORT_CONFIG are ever produced.
     */
    public static final int SUCCESS = 0x0;
    public static final int ERR_FAIL_TO_SET_SERVER_ROLE = 0x01;
    public static final int ERR_FAIL_TO_CONNECT = 0x02;
    public static final int ERR_FAIL_TO_AUTH = 0x03;
    public static final int ERR_FAIL_TO_NOTIFY_RECEIVER = 0x04;
    public static final int ERR_FAIL_TO_GET_CONFIG = 0x05;
    public static final int ERR_FAIL_TO_UPDATE_RESULT = 0x06;
    public static final int ERR_FAIL_TO_EXPORT_CONFIG = 0x07;
    public static final int ERR_FAIL_TO_IMPORT_CONFIG = 0x08;

    /**
     * Builds one map per row with five columns copied as strings; a SQL NULL column is stored as a
     * null value.
     */
    public static Collection<HashMap<String, String>> getAllDevices() {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        ResultSet result = JdbcHelper.query("GetReplicationDeviceList");
        // Rows read before an SQLException are still returned. The list is empty when there are no
        // rows or the first read fails, and the finally block closes the result set on both paths.
        try {
        	while (result.next()) {
                HashMap<String, String> device = new HashMap<String, String>();
        		device.put("Device", result.getString("Device"));
        		device.put("Protocol", result.getString("Protocol"));
        		device.put("Port", result.getString("Port"));
        		device.put("Password", result.getString("Password"));
        		device.put("LastUpdateTime", result.getString("LastUpdateTime"));
        		list.add(device);
        	}
        } catch (SQLException ex) {
        	System.out.println("CCR: ReplicationManager: get all devices fail.");
        	ex.printStackTrace();
        } finally {
            JdbcHelper.closeResultSet(result);
        }
        
        return list;
    }
    
    public static Map<String, String> getDevice(String deviceIP) {
        Map<String, String> device = new HashMap<String, String>();
        ResultSet result = JdbcHelper.query("GetReplicationDevice", deviceIP);
        try {
        	// Each matching row overwrites the same keys, so with several rows the last one wins,
        	// and with none the map is empty rather than null. LastUpdateTime is not copied here,
        	// unlike in getAllDevices.
        	while (result.next()) {
        		device.put("Device", result.getString("Device"));
        		device.put("Protocol", result.getString("Protocol"));
        		device.put("Port", result.getString("Port"));
        		device.put("Password", result.getString("Password"));
        	}
        } catch (SQLException ex) {
        	System.out.println("CCR: ReplicationManager: get device " + deviceIP + " fail.");
        	ex.printStackTrace();
        } finally {
            JdbcHelper.closeResultSet(result);
        }
        
        return device;
    }
    
    public static void addDevice(String device, String protocol,  String port, String passwd ) {
        JdbcHelper.update("AddReplicationDevice", device, protocol, port, passwd);
    }
    
    public static void deleteDevice(String device) {
        JdbcHelper.update("DeleteReplicationDevice", device);
    }
    
    public static void deleteAllDevice() {
        JdbcHelper.update("DeleteReplicationAllDevice");
    }
    
    public static void updateDevice(String device, String result) {
        JdbcHelper.update("UpdateReplicationDevice", device, result);
    }
    
    public static int exportConfig() {
    	int rc = SUCCESS;
    	// The command is split on spaces, so CONFIGURATION_FILE must contain no spaces.
    	String cmd = "/usr/iwss/migration/migration.sh -E " + CONFIGURATION_FILE;
    	IWSSUtil.UI_out_println("CCR: ReplicationManager: export config cmd: " + cmd);
    	try {
    		File scriptDir = new File("/usr/iwss/migration");
    		// The working directory is the script's own directory. Nothing reads the script's output,
    		// so it is dropped rather than left to fill a pipe that would hold the script up.
    		Process cmdp = new ProcessBuilder(cmd.split(" ")).directory(scriptDir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    		// waitFor returns the script's exit value. Zero equals SUCCESS and is kept; any other
    		// value becomes ERR_FAIL_TO_EXPORT_CONFIG, so the script's own code appears only in
    		// the log.
    		rc = cmdp.waitFor();
    		IWSSUtil.UI_out_println("CCR: ReplicationManager: export config cmd exit value: " + rc);
    		if (rc != SUCCESS) {
    			rc = ERR_FAIL_TO_EXPORT_CONFIG;
    		}
		} catch(Exception e) {
			// Covers both a script that fails to start and an interrupted wait.
			rc = ERR_FAIL_TO_EXPORT_CONFIG;
			System.out.println("CCR: ReplicationManager: Error export config cmd "+e.toString());
		}
    	return rc;
    }
    
    /*
     * type: 2=Partial, any other value imports with --DBPolicy
     */
    public static int importConfig(int type) {
        
    	int rc = SUCCESS;
    	String cmd = "/usr/iwss/migration/migration.sh -I " + CONFIGURATION_FILE;
    	// Example: type 2 runs "migration.sh -I <archive> --PARTIAL", while type 0, 1 or 3 appends
    	// "--DBPolicy" instead.
    	if (type == 2) {
    		cmd += " --PARTIAL";
    	} else {
    		cmd += " --DBPolicy";
    	}
    	
    	IWSSUtil.UI_out_println("CCR: ReplicationManager: import config cmd: " + cmd);
    	try {
    		File scriptDir = new File("/usr/iwss/migration");
    		// Same process setup as exportConfig: the script directory as working directory,
    		// merged and discarded output, and a blocking wait whose non-zero exit maps to
    		// ERR_FAIL_TO_IMPORT_CONFIG.
    		Process cmdp = new ProcessBuilder(cmd.split(" ")).directory(scriptDir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    		rc = cmdp.waitFor();
    		IWSSUtil.UI_out_println("CCR: ReplicationManager: import config cmd exit value: " + rc);
    		if (rc != SUCCESS) {
    			rc = ERR_FAIL_TO_IMPORT_CONFIG;
    		}
		} catch(Exception e) {
			rc = ERR_FAIL_TO_IMPORT_CONFIG;
			System.out.println("CCR: ReplicationManager: Error import config cmd "+e.toString());
		}
    	return rc;
    }

}
