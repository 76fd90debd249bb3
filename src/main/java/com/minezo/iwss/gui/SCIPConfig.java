package com.minezo.iwss.gui;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * XML-RPC calls to the SCIP service, at the URL that intscan.ini [SCIP] url gives.
 */
public class SCIPConfig {
	/**
	 * Makes one call and gives the answer's structs as a Vector of Hashtables.
	 */
	public static Vector CallXMLRPCDirect(String method, Vector params) throws IOException {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(IWSSInfo.GetKeyValue("SCIP", "url")));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		Object result;
		try {
			result = client.execute(method, params);
		} catch (XmlRpcException e) {
			throw new IOException("SCIP call " + method + " failed", e);
		}
		Vector structs = new Vector();
		Object[] items = result instanceof Object[] ? (Object[]) result : new Object[] { result };
		for (Object item : items) {
			if (item instanceof Map)
				structs.add(new Hashtable((Map) item));
		}
		return structs;
	}
}
