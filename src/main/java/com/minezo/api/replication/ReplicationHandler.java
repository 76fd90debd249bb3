/*
 * Exposes four POST endpoints for configuration replication between servers, each first checking
 * this server's CCR role and answering 400 if it does not match. The register call checks a user
 * name and password, creates a per-device auth pass and stores the device under the caller's
 * remote IP address. The getconfiguration, updateresult and replicate calls find that stored
 * device by the caller's address and check the date and auth fields against its decrypted
 * password, so a device must register from the same address before these calls can succeed.
 * getconfiguration streams a file, updateresult records a result, and replicate starts a
 * background Replicate thread.
 */
package com.minezo.api.replication;

import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSJNI;
import com.minezo.iwss.gui.IWSSUtil;
import com.minezo.iwss.gui.ReplicationAuth;
import com.minezo.iwss.gui.ReplicationManager;
import com.minezo.iwss.gui.Validation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/")
public class ReplicationHandler {
	/**
	 * Injected by JAX-RS; its remote address is the only key used to store and look up a device.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	
	@POST
	@Path("/register")
	@Produces("text/plain")
	public Response doRegister(@FormParam("user") String user, @FormParam("passwd") String passwd,@FormParam("protocol") String protocol,@FormParam("port") String port) throws IOException{
		IWSSUtil.UI_out_println("CCR : Handle register request");		
		// The role is checked before the parameters, so a server in the wrong role returns 400
		// even for a well-formed request.
		if(!checkServerRole("1")){
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("Server Role is not correct");
			return rb.build();
		}
		if(user != null && passwd != null && protocol != null && port != null){			
			// Only a return code of 100 counts as a good login; any other code gives 401.
			int ret = Validation.ValidateUser(user,passwd);		
			if(ret != 100){				
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED).entity("login failed");
				return rb.build();
			}
			String deviceIP = request.getRemoteAddr();
			String authPass = ReplicationAuth.generateAuthPass();
			// The record for this address is deleted before the new one is added, so registering
			// again from one address replaces its pass.
			ReplicationManager.deleteDevice(deviceIP);
			ReplicationManager.addDevice(deviceIP, protocol, port, authPass);			
			
			// The generated pass goes back as the plain-text body, and the client needs it to
			// build the auth field for later calls.
			Response.ResponseBuilder rb = Response.status(Response.Status.OK).entity(authPass);
			return rb.build(); 
		}
		else{
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("parameter error");
			return rb.build();
		}
	}
	
	@POST
	@Path("/getconfiguration")
	@Produces("text/plain")
	public Response doGetConfiguration(@FormParam("date") String date,@FormParam("auth") String auth) throws IOException{
		IWSSUtil.UI_out_println("CCR : Handle get configuration request");
		if(!checkServerRole("1")){
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("Server Role is not correct");
			return rb.build();
		}		
		if(date != null && auth != null){
			String deviceIP = request.getRemoteAddr();
			Map<String, String> device = ReplicationManager.getDevice(deviceIP);
			// An empty map means no device is registered for this address.
			if(device.isEmpty()){
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED).entity("cannot find the device");
				return rb.build();
			}
			
			String encryptedPass= device.get("Password");
			// The stored password is encrypted, so it is decrypted before being checked with the
			// date and auth values.
			String passwd = IWSSJNI.DecryptPasswd(encryptedPass);
			
			if(!ReplicationAuth.authenticate(passwd,date,auth)){
				// A failed auth check returns 401 with no body.
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED);
				return rb.build();
			}
			
			File configFile = new File(ReplicationManager.CONFIGURATION_FILE);
			// The file is written straight to the servlet response as a download, not returned as
			// the JAX-RS entity.
			response.setContentType("APPLICATION/OCTET-STREAM");
			response.setHeader("Content-Disposition","attachment; filename=\"Source_Config_6.0.tar\"");
			
			FileInputStream fileInputStream = new FileInputStream(configFile);
			byte[] buff = new byte[1024];
			OutputStream out = response.getOutputStream();
			int len;
			try{
				// Copies the file in 1024-byte chunks until read returns -1 at end of file.
				while((len = fileInputStream.read(buff, 0, 1024)) != -1){
					out.write(buff, 0, len);
				}
			}finally{
				// The input file is closed in finally, so it is released even when a write to the
				// client throws.
				fileInputStream.close();
			}
			out.flush();
			out.close();
			response.flushBuffer();
			
			// The file bytes have already been written and the output stream closed before this
			// empty entity is built.
			Response.ResponseBuilder rb = Response.status(Response.Status.OK).entity("");
			return rb.build();
		}
		else{
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("parameter error");
			return rb.build();
		}
	}
	
	@POST
	@Path("/updateresult")
	@Produces("text/plain")
	public Response doUpdateResult(@FormParam("date") String date,@FormParam("auth") String auth,@FormParam("result") String result) throws IOException{
		IWSSUtil.UI_out_println("CCR : Handle update result");
		if(!checkServerRole("1")){
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("Server Role is not correct");
			return rb.build();
		}				
		if(date != null && auth != null){
			String deviceIP = request.getRemoteAddr();
			Map<String, String> device = ReplicationManager.getDevice(deviceIP);
			if(device.isEmpty()){
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED).entity("cannot find the device");
				return rb.build();
			}
			
			String encryptedPass= device.get("Password");
			String passwd = IWSSJNI.DecryptPasswd(encryptedPass);
			
			if(!ReplicationAuth.authenticate(passwd,date,auth)){
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED);
				return rb.build();
			}
			
			// The result is stored only after the device passes the same lookup and auth checks as
			// the other calls.
			ReplicationManager.updateDevice(deviceIP,result);				
			Response.ResponseBuilder rb = Response.status(Response.Status.OK).entity("update status success");
			return rb.build();
		}
		else{
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("parameter error");
			return rb.build();
		}
	}
	
	@POST
	@Path("/replicate")
	@Produces("text/plain")
	public Response doReplication(@FormParam("date") String date,@FormParam("auth") String auth,@FormParam("type") String type) throws IOException{
		IWSSUtil.UI_out_println("CCR : Handle replication result");
		// This endpoint requires role "2", while the other three require role "1".
		if(!checkServerRole("2")){
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("Server Role is not correct");
			return rb.build();
		}
		if(date != null && auth != null && type != null){
			String deviceIP = request.getRemoteAddr();
			Map<String, String> device = ReplicationManager.getDevice(deviceIP);
			if(device.isEmpty()){
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED).entity("cannot find the device");
				return rb.build();
			}
			
			String encryptedPass= device.get("Password");
			String passwd = IWSSJNI.DecryptPasswd(encryptedPass);
			
			if(!ReplicationAuth.authenticate(passwd,date,auth)){
				Response.ResponseBuilder rb = Response.status(Response.Status.UNAUTHORIZED);
				return rb.build();
			}
			// Integer.parseInt throws NumberFormatException when type is not a decimal integer,
			// and that exception leaves the method after authentication has passed.
			Replicate replicate = new Replicate(device,Integer.parseInt(type));
			Thread replicateTh = new Thread(replicate);
			// The thread is started and not joined, so 200 is returned without waiting for
			// replication to finish.
			replicateTh.start();
			
			Response.ResponseBuilder rb = Response.status(Response.Status.OK).entity("");
			return rb.build();
		}
		else{
			Response.ResponseBuilder rb = Response.status(Response.Status.BAD_REQUEST).entity("parameter error");
			return rb.build();
		}
	}
	
	/**
	 * Reads the CCR server_role key and compares it with the expected role; any exception during
	 * the read or the compare gives false.
	 */
	private boolean checkServerRole(String role){
		try{
			String serverRole = IWSSInfo.GetKeyValue("CCR", "server_role");
			// compareTo returning 0 means the strings match exactly; a null serverRole throws here
			// and is caught below as false.
			if(serverRole.compareTo(role)==0){
				return true;
			}
			else{
				IWSSUtil.UI_out_println("CCR : ReplicationHandler: Server Role is not correct.");
				return false;
			}
		}catch(Exception e){
			System.out.println("CCR: ReplicationHandler: Get Server Role fail.");
			e.printStackTrace();
			return false;
		}
	}
}
