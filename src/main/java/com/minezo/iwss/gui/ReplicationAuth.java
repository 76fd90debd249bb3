/*
 * Produces and checks HMAC authentication strings for replication. A random pass is generated and
 * encrypted by an external helper, the same helper decrypts it, and the plain pass serves as the
 * HMAC-SHA1 key over a date string. generateAuthPass, decryptAuthPass and generateAuth print a
 * stack trace and return null for the exceptions they catch.
 */
package com.minezo.iwss.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * for HMAC Auth
 * 
 */

public class ReplicationAuth {
    /*
     * Generate authkey
     */
    public static String generateAuthPass() {
        String pass = null;
        
        try {
            // The shell runs the backquoted command first, so the helper receives 12 random bytes
            // in Base64 (16 characters) as its argument and prints the encrypted form.
            Process p = Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", "/usr/iwss/bin/encpw `openssl rand -base64 12`" });
            InputStream istr = p.getInputStream();
            StringBuffer sb = new StringBuffer(256);
            int data;

            // Each byte is cast straight to a char, which matches the text only for single-byte
            // (ASCII) output.
            while ((data = istr.read()) != -1) {
                sb.append((char) data);
            }
            istr.close();
            p.getOutputStream().close();
            p.getErrorStream().close();
            p.waitFor();
            
            pass = sb.toString();
            // Drops the last character, such as a newline ending the helper's output. The output
            // must be non-empty, or substring throws StringIndexOutOfBoundsException, which this
            // catch does not cover.
            pass = pass.substring(0, pass.length()-1);
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
        }
        return pass;
    }
    /*
     * Decrypt authkey
     */
    public static String decryptAuthPass( String encryptedPass ) {
        String pass = null;
        
        try {
            // An argument array bypasses shell parsing, so the encrypted pass reaches the helper
            // as one argument even if it contains spaces.
            Process p = Runtime.getRuntime().exec(new String[] { "/usr/iwss/bin/encpw", "-d", encryptedPass });
            InputStream istr = p.getInputStream();
            StringBuffer sb = new StringBuffer(256);
            int data;

            while ((data = istr.read()) != -1) {
                sb.append((char) data);
            }
            istr.close();
            p.getOutputStream().close();
            p.getErrorStream().close();
            p.waitFor();
            
            pass = sb.toString();
            // Nothing printed means the pass could not be decrypted.
            pass = pass.isEmpty() ? null : pass.substring(0, pass.length()-1);
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
        }
        return pass;        
    }
    /*
     * HMAC-SHA1
     */
    public static String generateAuth(String pass, String date) {
        String auth = null;
        
        try {
            byte[] byteHMAC = null;
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key bytes come from the platform default charset, so both ends must share it for
            // non-ASCII passes. A null pass throws inside the try and yields null.
            SecretKeySpec spec = new SecretKeySpec(pass.getBytes(), "HmacSHA1");
            mac.init(spec);
            byteHMAC = mac.doFinal(date.getBytes());
            auth = Base64.getEncoder().encodeToString(byteHMAC);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return auth;
    }
    /*
     * verify the auth String
     */
    public static boolean authenticate(String pass, String date, String auth) {
        String result = ReplicationAuth.generateAuth(pass, date);
        // Compares against a freshly computed value; if generateAuth returned null, this call
        // throws NullPointerException.
        return result.equals(auth);
    }
    
}
