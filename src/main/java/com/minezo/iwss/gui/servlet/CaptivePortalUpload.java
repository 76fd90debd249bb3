/*
 * Accepts a multipart upload of the captive-portal logo and stores it in the console's images
 * directory. The file part is written under a temporary ".upload" name and its first bytes are
 * checked for a PNG, GIF or JPEG header. Only after that check does it replace the logo named by
 * uploadFileName, and then it redirects back to the captive-portal page with a localized message.
 * getUploadDate is a separate static helper that reports the modification time of the logo file
 * named in the configuration.
 */
package com.minezo.iwss.gui.servlet;

import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.MessageResourcesMgr;
import com.minezo.iwss.gui.ResourceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;

public class CaptivePortalUpload extends HttpServlet {

	/**
	 * Set only in init, and static, so every instance shares it; it is both the final logo name
	 * and the base of the temporary name.
	 */
	private static String uploadFileName;
	

	@Override    
	public void init(ServletConfig config) throws ServletException {
		uploadFileName = "cap_icon.png";
	}
	
	public void destroy() {
		
	}
	
	
	/** 
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
	 * @param request servlet request
	 * @param response servlet response
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException, ClassNotFoundException {
	  
		// Only action "upload" does any work; a missing or different action returns without
		// writing a response.
		String action = request.getParameter("action");
		System.out.println("processRequest");
		
		if (action != null){
			System.out.println("processRequest: " +action);
			if (action.equalsIgnoreCase("upload")) {
				uploadLogoFile(request, response);
				// uploadLogoFile ends by sending a redirect, so this fallback runs only when the
				// response is still uncommitted, avoiding a second redirect on a committed
				// response.
				if (!response.isCommitted())
					response.sendRedirect("/http_config_captive_portal.jsp");
			}
		
	    } 

        return ;
	}
	
	
    /**
     * Handles <code>GET</code> HTTP requests.
     *@param request HTTP servlet request that implements the javax.servlet.http.HttpServletRequest interface, used to perform an HTTP request.
     *@param response HTTP servlet response that implements the javax.servlet.http.HttpServletResponse interface, used to send a response to an HTTP request.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        try {
            System.out.println("doGet");
        	
        	// A ClassNotFoundException is dropped and leaves the response untouched, while any
        	// other exception is wrapped in a ServletException.
        	processRequest(request, response);
        }
        catch (ClassNotFoundException e) {}
        catch (Exception e) {
        	throw new ServletException(e);
        }
    }
    
    /**
     *@param request HTTP servlet request that implements the javax.servlet.http.HttpServletRequest interface, used to perform an HTTP request.
     *@param response HTTP Servlet response that implements the javax.servlet.http.HttpServletResponse interface, used to send a response to an HTTP request.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        try {
            System.out.println("doPost");
        	
        	processRequest(request, response);            
        }
        catch (ClassNotFoundException e) {}
        catch (Exception e) {
        	throw new ServletException(e);
        }
    }
    
    public static String getUploadDate(){
    	
    	String uploadDate = "";
		try {			
			// Any failure, or a missing file, leaves the result as the empty string.
			String fileName = IWSSInfo.GetKeyValue("LDAP-Setting", "captive_portal_logo_path");		

			String filePath = IWSSInfo.GetWorkPath() + "AdminUI/tomcat/webapps/ROOT/images/" +fileName;
			System.out.println("upload:uploadFile"+filePath);
			File uploadFile = new File(filePath);
			if (uploadFile.exists()) {
				long dateMill = uploadFile.lastModified();
				System.out.println("upload:uploadFile"+dateMill);
				// lastModified is in milliseconds and GetICUTime is given seconds, e.g. 5000 ms
				// becomes 5.
				uploadDate = ResourceInfo.GetICUTime(dateMill/1000);
				System.out.println("upload:uploadFile"+uploadDate);
			} 			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return uploadDate;
    }
    
    
    /**
     * Handles at most one file part per request and always finishes with a redirect whose
     * fromUpload flag reflects uploadOK.
     */
    protected void uploadLogoFile(HttpServletRequest request,HttpServletResponse response)  throws IOException{
    	boolean uploadOK =false;
    	String errorMsg = "";
    	try {
    		String imagesPath = IWSSInfo.GetWorkPath() + "AdminUI/tomcat/webapps/ROOT/images/";	
    		
    		// Create a handler for disk-based file items
    		DiskFileUpload upload = new DiskFileUpload();  
    		
    		// Set upload constraints
    		upload.setSizeThreshold(0);  
    		// A threshold of 0 spools every part to the images directory, and a whole request over
    		// 1024*1024 = 1048576 bytes raises SizeLimitExceededException, handled below.
    		upload.setSizeMax(1024*1024);
    		upload.setRepositoryPath(imagesPath);         
    		
    		//Parse the request
    		List items = upload.parseRequest(request); 
    		Iterator iter = items.iterator();
    		while (iter.hasNext()) {
    			FileItem item = (FileItem) iter.next();
    			
    			// Form fields are skipped; the first real file part ends the loop through one of
    			// the breaks.
    			if (!item.isFormField()) {
    				// A zero-length part stops processing with the "upload_empty" message and
    				// uploadOK still false.
    				if( item.getSize() <= 0)
    				{
    					errorMsg = MessageResourcesMgr.mrAdmin.getMessage("admin.network_config.captive_portal.upload_empty");
    					break;
    				}
    				String pathSrc = item.getName();
    				// A file input submitted with an empty file name is skipped so a later part
    				// can be used.
    				if (pathSrc.trim().equals("")) {
    					continue;
    				}   				
    				System.out.println("upload:uploadFile"+uploadFileName);
    				// the upload is checked beside the logo, which it replaces only once it is an image
    				File uploadFile = new File(imagesPath,uploadFileName + ".upload");
    				item.write(uploadFile);
    				// A part that fails the header check is deleted so no temporary file is left
    				// behind.
    				uploadOK = getType(uploadFile);
    				if (!uploadOK) {
    					errorMsg =MessageResourcesMgr.mrAdmin.getMessage("admin.network_config.captive_portal.upload_fomat");  
    					uploadFile.delete();
    					break;
    				}
    				// The old logo is removed first because File.renameTo onto an existing file is
    				// platform dependent.
    				if (uploadFileName!=""){
        	    		File existFile = new File(imagesPath,uploadFileName);
        	    		if (existFile.exists()){
        	    			existFile.delete();
        	    		}
        	    	}
    				// The upload counts as successful only if the rename succeeds.
    				uploadOK = uploadFile.renameTo(new File(imagesPath,uploadFileName));
    				break;	    	    		
    			}
    		}
    		
    		} catch (FileUploadBase.SizeLimitExceededException e) {
    		errorMsg = MessageResourcesMgr.mrAdmin.getMessage("admin.network_config.captive_portal.upload_exceed");
    		} 
    		catch (Exception e) {
    			e.printStackTrace();
    		}	
    		
    		// A message set earlier takes precedence, and only an empty one is replaced by the
    		// default success or failure text.
    		if (uploadOK) {
    			if(errorMsg == "" || errorMsg.length() ==0){
    				System.out.println("upload:upload_success");
    				errorMsg = MessageResourcesMgr.mrAdmin.getMessage("admin.network_config.captive_portal.upload_success");  
    			}
    			response.sendRedirect("/http_config_captive_portal.jsp?fromUpload=yes&errorMessage=" +errorMsg);
    		} else {
    			if(errorMsg == "" || errorMsg.length() ==0){    			
    				System.out.println("upload:upload_failed");
    				errorMsg = MessageResourcesMgr.mrAdmin.getMessage("admin.network_config.captive_portal.upload_failed");   
    			}
    			response.sendRedirect("/http_config_captive_portal.jsp?fromUpload=no&errorMessage=" +errorMsg);
    		}
    	
    }
       
	/**
	 *@return A <code>String</code> containing servlet description
	 */
	public String getServletInfo() {
		return "Short description";
    }
	
	private boolean getType(File file) {
		// A file shorter than ten bytes, or a failed read, leaves the remaining bytes zero, so
		// none of the header checks match and the result is false.
		byte[] tempbytes = new byte[10];
		try (InputStream in = new FileInputStream(file)) {
			in.read(tempbytes);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (tempbytes[1] == 80 && tempbytes[2] == 78 && tempbytes[3] == 71)  //PNG
			return true;
		else if (tempbytes[0] == 71 && tempbytes[1] == 73 && tempbytes[2] == 70) //GIF
			return true;
		else if(tempbytes[6] == 74 && tempbytes[7] == 70 && tempbytes[8] == 73 && tempbytes[9] == 70) //JPEG (JFIF)
			return true;
		else
			return false;

	}



	
}
