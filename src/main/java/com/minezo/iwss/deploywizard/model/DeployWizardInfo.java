/*
 * Holds shared string and number constants for the deploy wizard: key names, allowed values for
 * deployment type, single mode and cluster role, ini file names and section keys, paths of helper
 * commands, and defaults such as the e-mail address and the "yes"/"no" ini values that
 * ForwardProxy starts with.
 */
package com.minezo.iwss.deploywizard.model;

/*
IWSS DeployWizard
 */
public class DeployWizardInfo {
	public static final String PRODUCT_NAME = "IWSVA";	
	public static final String ETH_COUNT = "ethcount";
	public static final String REDIRECTTIME = "redirecttime";
	public static final String WELCOME = "welcome";
	
	public static final String DEPLOYTYPE = "deploytype";
	/**
	 * The three values a deploytype entry can take.
	 */
	public static final String DEPLOYTYPE_SINGLE = "single";
	public static final String DEPLOYTYPE_PARENT = "parent";
	public static final String DEPLOYTYPE_CHILD = "child";
	
	public static final String OLDDEPLOYMODE = "olddeploymode";
	public static final String SINGLEMODE = "singlemode";
	public static final String SINGLEMODE_BRIDGE = "bridge";
	public static final String SINGLEMODE_FORWARD = "forward";
	public static final String SINGLEMODE_REVERSE = "reverse";
	public static final String SINGLEMODE_ICAP = "icap";
	/**
	 * The transparency mode is stored under the value "simple", not under its constant's name.
	 */
	public static final String SINGLEMODE_TRANSPARENCY = "simple";
	public static final String SINGLEMODE_WCCP = "wccp";
	
	public static final String CLUSTER = "cluster";
	/**
	 * Holds the same string as CLUSTER, so the key and the parent value cannot be told apart by
	 * value alone.
	 */
	public static final String CLUSTER_PARENT = "cluster";
	public static final String CLUSTER_CHILD = "clusternode";
	public static final String CLUSTER_HAMODE = "Active/Passive";
	public static final String CLUSTER_MODE_BRIDGE = "Bridge";
	/**
	 * Absolute path of a command; the four constants below are the sub-command names passed with
	 * it.
	 */
	public static final String CLUSTER_HAAGNT_PATH = "/usr/iwss/haagntcmd";
	public static final String CLUSTER_HAAGNT_GETCLUSTERINFO = "GetClusterInfo";
	public static final String CLUSTER_HAAGNT_CREATECLUSTER = "CreateCluster";
	public static final String CLUSTER_HAAGNT_JOINCLUSTER = "JoinCluster";
	public static final String CLUSTER_HAAGNT_CHANGENODESETTING = "ChangeNodeSetting";
	
	public static final String CLUSET_INI="cluster.ini";
	public static final String CLUSET_INI_TEMP="cluster.ini.tmp";
	public static final String NODE_INI_TEMP= "node.ini.tmp";
	
	/**
	 * Absolute path, while the other ini names here are bare file names with no directory.
	 */
	public static final String IMSS_INI = "/opt/trend/imss/config/imss.ini";
	public static final String IMSS_INI_BRIDGE_SECTION = "general";
	public static final String IMSS_INI_BRIDGE_CONF = "bridge_mode";
	/**
	 * The section and key read for the POP3 service type in that ini file.
	 */
	public static final String IMSS_INI_POP3_SECTION = "socket_2";
	public static final String IMSS_INI_POP3_SERVICE_TYPE = "proxy_service";
	
	public static final String NETWORK = "network";
	public static final String NETWORK_BR0 = "br0";
	public static final String STATICROUTES = "staticroutes";
	public static final String STATICROUTE_BRIDGE = "Bridge";
	public static final String STATICROUTE_PROXY = "Proxy";
	public static final String STATICROUTE_MANAGEMENT = "Management";
	
	public static final String ACTIVATION = "activation";
	public static final String ACTIVATION_IWSS = "IWSS";
	public static final String ACTIVATION_URLF = "URLF";
	public static final String ACTIVATION_MMC = "MMC";
	public static final String ACTIVATION_DLP = "DLP";
	public static final String ACTIVATION_ACTIVED = "actived";
	
	public static final String SYSTEMTIME = "systemtime";
	public static final String SUMMARY = "summary";
	public static final String RESULT = "result";
	
	public static final String INTSCAN_PATH = "intscan.ini";
	
	//ini const value
	public static final String YES = "yes";
	public static final String NO = "no";
	
	public static final String ERROR = "ERROR";			
	/**
	 * The default e-mail address that ForwardProxy starts with.
	 */
	public static final String EMAIL = "anonymous@mail.example";
	/**
	 * An int limit on the number of network interfaces, the only non-string constant here.
	 */
	public static final int MAX_NIC_INT = 8;

	public static final String CLIHELPERCMD_PATH = "clihelpercmd.ini";
	public static final String NETWORK_PATH = "network.ini";

	public static final String DEPLOYMENT_HELPER_PATH = "/usr/iwss/AdminUI/deployment_helper.sh";				
}
