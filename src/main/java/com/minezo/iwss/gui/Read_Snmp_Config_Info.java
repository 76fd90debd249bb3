/*
 * Parses a configuration file line by line into two structures: a map from a directive name to a
 * record of up to three values, and three parallel vectors that hold the entries of "rocommunity"
 * lines. All parsing happens in the constructor, so the getters only hand back the filled, mutable
 * collections and do no further I/O. Each kept line has one to four space-separated tokens; the
 * first token is the name, and the rest fill the value slots in order, with an empty string for
 * any missing slot. The main method is a console driver that loads a fixed file name and prints
 * selected entries.
 */
package com.minezo.iwss.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Read_Snmp_Config_Info {
	/**
	 * Keyed by a line's first token exactly as written, so lookups are case-sensitive. The values
	 * are Snmp_Config_Rec objects. A name that appears on several lines keeps only the last line's
	 * values, because put replaces the earlier entry.
	 */
	HashMap snmp_name_value_hashmap;
	/**
	 * Index i here and in the host and oid vectors below comes from the same "rocommunity" line,
	 * so the three vectors always have equal length. Host and oid hold "" when the line gave no
	 * such token.
	 */
	Vector snmp_access_community ;
	Vector snmp_access_host;		    
	Vector snmp_access_oid;   
	String key_snmp_name_value_hashmap;
	
	/**
	 * If the path cannot be opened, constructing the reader throws FileNotFoundException (an
	 * IOException) before any line is read.
	 */
	public Read_Snmp_Config_Info( String input_snmp  ) throws java.io.IOException{
		
			snmp_name_value_hashmap= new HashMap();
			snmp_access_community = new Vector();
			snmp_access_host=new Vector();		    
			snmp_access_oid=new Vector();  
			key_snmp_name_value_hashmap=null;
			
			String snmp_name="";
			String snmp_value1="";
			String snmp_value2="";
			String snmp_value3="";
		    
			File data=new File (input_snmp);   
			BufferedReader in = new BufferedReader(new FileReader(data));
			try {
	
			String line= in.readLine();
			while( line != null )
			{
					// A line is skipped only if it begins with '#' or "proc" at its very first
					// character. A comment indented by a space is tokenized like any other line.
					if( !line.startsWith("#") && !line.startsWith("proc") ){
							  // The only delimiter is the space character, so a tab stays inside a
							  // token: "syslocation\tLab" is one token.
							  StringTokenizer token = new StringTokenizer(line," ");

							  // Each branch consumes every token it counted, so once one branch
							  // runs, countTokens() is 0 and the later checks fail; at most one
							  // branch handles a line. Blank lines (0 tokens) and lines of five or
							  // more tokens match no branch and are ignored.
							  if( token.countTokens() == 1 ){				    	
								  snmp_name = token.nextToken(); 
								  snmp_value1=""; 
								  snmp_value2=""; 
								  snmp_value3="";
								  System.out.println("snmp_name= " + snmp_name);
								  // A bare name is stored with three empty values, so a lookup
								  // finds it but every value getter returns "".
								  snmp_name_value_hashmap.put(snmp_name, new Snmp_Config_Rec(  snmp_name, snmp_value1, snmp_value2, snmp_value3 ));								  
							  } // end of if( token.countTokens() == 1 ){

							  if( token.countTokens() == 2 ){				    	
								  snmp_name = token.nextToken();
								  snmp_value1 = token.nextToken(); 
								  snmp_value2="";
								  snmp_value3="";

								  System.out.println("snmp_name= " + snmp_name);
								  System.out.println("snmp_value1= " + snmp_value1);
								 
								  // The name comparison ignores case, so "ROCOMMUNITY public" goes
								  // to the vectors and never into the map.
								  if( snmp_name.equalsIgnoreCase("rocommunity") == true ) {
									// In the two-token form, a community of "iscan" (in any case)
									// or a lone tab is dropped entirely: it reaches neither the
									// vectors nor the map. The three- and four-token forms below
									// apply no such filter.
									if( !snmp_value1.equalsIgnoreCase("iscan") && !snmp_value1.equalsIgnoreCase("\t") )
									{
											snmp_access_community.addElement(snmp_value1);
											snmp_access_host.addElement(snmp_value2);
											snmp_access_oid.addElement(snmp_value3);									
									}
								  }
								  else {
									  snmp_name_value_hashmap.put(snmp_name, new Snmp_Config_Rec(  snmp_name, snmp_value1, snmp_value2, snmp_value3 ));
								  } 

							  } // end of if( token.countTokens() == 2 ){

							  // Example: "rocommunity public hostA" adds community "public", host
							  // "hostA" and oid "" at the same index of the three vectors.
							  if( token.countTokens() == 3 ){				    	
								  snmp_name = token.nextToken();
								  snmp_value1 = token.nextToken(); 
								  snmp_value2 = token.nextToken();
								  snmp_value3="";
								  
								  if( snmp_name.equalsIgnoreCase("rocommunity") == true ) {
									  snmp_access_community.addElement(snmp_value1);
									  snmp_access_host.addElement(snmp_value2);
									  snmp_access_oid.addElement(snmp_value3);
								  }
								  else {
									   snmp_name_value_hashmap.put(snmp_name, new Snmp_Config_Rec(  snmp_name, snmp_value1, snmp_value2, snmp_value3 ));
								  }
								  
							  } // end of if( token.countTokens() == 3 ){

							  if( token.countTokens() == 4 ){				    	
								  snmp_name = token.nextToken();
								  snmp_value1 = token.nextToken(); 
								  snmp_value2 = token.nextToken();
								  snmp_value3 = token.nextToken();

								  if( snmp_name.equalsIgnoreCase("rocommunity") == true ) {
									  snmp_access_community.addElement(snmp_value1);
									  snmp_access_host.addElement(snmp_value2);
									  snmp_access_oid.addElement(snmp_value3);
								  }
								  else {
									   snmp_name_value_hashmap.put(snmp_name, new Snmp_Config_Rec(  snmp_name, snmp_value1, snmp_value2, snmp_value3 ));
								  }
								   
							  } // end of if( token.countTokens() == 4 ){				  

					} // end of if( !line.startsWith("#")  
			    
			    
					line = in.readLine();
			} // end of while( line != null )  

			} finally {
				// Closing in finally releases the file even when parsing a line throws.
				in.close();
			}

			System.out.println("snmp_name_value_hashmap=" + snmp_name_value_hashmap);
		
	} 
	
	public  HashMap get_snmp_name_value_hashmap ( ){
		
		return snmp_name_value_hashmap;
	}
	
	public Vector get_snmp_access_community( ){
		return snmp_access_community;
	}
	
	public Vector get_snmp_access_host( ){
		return snmp_access_host;
	}
	
	public Vector get_snmp_access_oid( ){
		return snmp_access_oid;
	}
	




    /**
     * Console check that loads a fixed relative file name and prints the parsed map, each map
     * entry, and a few named lookups.
     */
    public static void main(String[] args) throws  IOException, ParserConfigurationException, SAXException 
    {
        
	String input_snmp ;
        	
	BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	
	HashMap snmp_name_value_hashmap ;
	Read_Snmp_Config_Info read_snmp_config_info;
	Vector access_community ;
	Vector access_host;		    
	Vector access_oid;   
	String key_hashmap=null;
	
	String snmp_name="";
	String snmp_value1="";
	String snmp_value2="";
	String snmp_value3="";
	
	Iterator iterator_hashmap=null;
	Set set_hashmap=null;
	Map.Entry mapentry_hashmap=null;
	
	String WorkPath = null;
	String location_file_dsc =null;
	Snmp_Config_Rec  snmp_config_rec_info=null; 
	
	snmp_name_value_hashmap= new HashMap();
	access_community = new Vector();
	access_host=new Vector();		    
	access_oid=new Vector();  
	input_snmp="tmsnmpd.conf";
 	 
 	 // The relative name resolves against the JVM's current working directory.
 	 read_snmp_config_info= new Read_Snmp_Config_Info ( input_snmp );
 	 
  	 snmp_name_value_hashmap= read_snmp_config_info.get_snmp_name_value_hashmap();
 	 
  	 System.out.println("snmp_name_value_hashmap=" + snmp_name_value_hashmap );
 	 
	 access_community=read_snmp_config_info.get_snmp_access_community( );
 	 
 	 access_host=read_snmp_config_info.get_snmp_access_host( );
 	 
 	 access_oid=read_snmp_config_info.get_snmp_access_oid( );
 	 
 	 // HashMap iteration order is unspecified, so entries may print in a different order from the
 	 // file's lines.
 	 set_hashmap = snmp_name_value_hashmap.entrySet();
 	 
	 iterator_hashmap = set_hashmap.iterator();
	 
	 while (iterator_hashmap.hasNext()) {
	            Map.Entry entry = (Map.Entry)iterator_hashmap.next();
	            key_hashmap = (String)entry.getKey();
	            snmp_name=key_hashmap;
	            
	            snmp_config_rec_info=(Snmp_Config_Rec) entry.getValue(); 
	            if( snmp_config_rec_info != null ) {
	            	snmp_name = snmp_config_rec_info.get_snmp_name();
	            	snmp_value1 = snmp_config_rec_info.get_snmp_value1();
	            	snmp_value2 = snmp_config_rec_info.get_snmp_value2();
	            	snmp_value3 = snmp_config_rec_info.get_snmp_value3();
	            	
	            	System.out.println("snmp_name = " + snmp_name );
	            	System.out.println("snmp_value1  = " + snmp_value1 );
	            	System.out.println("snmp_value2 = " + snmp_value2 );
	            	System.out.println("snmp_value3 = " + snmp_value3 ); 
	            	            	
	            	
	            }	      
				       
	 } // end of while (iterator_hashmap.hasNext())
	 
	 System.out.println("selected key = " + "rocommunity" );
	 snmp_config_rec_info=(Snmp_Config_Rec) snmp_name_value_hashmap.get( "rocommunity" );
	 if( snmp_config_rec_info != null ) {
		 snmp_name = snmp_config_rec_info.get_snmp_name();
		 snmp_value1 = snmp_config_rec_info.get_snmp_value1();
		 snmp_value2 = snmp_config_rec_info.get_snmp_value2();
		 snmp_value3 = snmp_config_rec_info.get_snmp_value3();
			
		 System.out.println("snmp_name = " + snmp_name );
		 System.out.println("snmp_value1  = " + snmp_value1 );
		 System.out.println("snmp_value2 = " + snmp_value2 );
		 System.out.println("snmp_value3 = " + snmp_value3 );           	
	 }	 
	 
	 System.out.println("selected key = " + "syslocation" );
	 snmp_name = "rocommunity";
	 // elementAt(0) throws ArrayIndexOutOfBoundsException when the file had no kept "rocommunity"
	 // line; otherwise the first such line is shown.
	 snmp_value1 = (String)access_community.elementAt(0);
	 snmp_value2 = (String)access_host.elementAt(0);
	 snmp_value3 = (String)access_oid.elementAt(0);
	 
	 System.out.println("snmp_name = " + snmp_name );
	 System.out.println("snmp_value1  = " + snmp_value1 );
	 System.out.println("snmp_value2 = " + snmp_value2 );
	 System.out.println("snmp_value3 = " + snmp_value3 );        
	 
	 System.out.println("selected key = " + "syscontact" );
	 // get returns null for a name the file never defined, and the null check then prints no
	 // values for it.
	 snmp_config_rec_info=(Snmp_Config_Rec) snmp_name_value_hashmap.get( "syscontact" );
	 if( snmp_config_rec_info != null ) {
		 snmp_name = snmp_config_rec_info.get_snmp_name();
		 snmp_value1 = snmp_config_rec_info.get_snmp_value1();
		 snmp_value2 = snmp_config_rec_info.get_snmp_value2();
		 snmp_value3 = snmp_config_rec_info.get_snmp_value3();
			
		 System.out.println("snmp_name = " + snmp_name );
		 System.out.println("snmp_value1  = " + snmp_value1 );
		 System.out.println("snmp_value2 = " + snmp_value2 );
		 System.out.println("snmp_value3 = " + snmp_value3 );           	
	 }

	 System.out.println("selected key = " + "trapsink" );
	 snmp_config_rec_info=(Snmp_Config_Rec) snmp_name_value_hashmap.get( "trapsink" );
	 if( snmp_config_rec_info != null ) {
		 snmp_name = snmp_config_rec_info.get_snmp_name();
		 snmp_value1 = snmp_config_rec_info.get_snmp_value1();
		 snmp_value2 = snmp_config_rec_info.get_snmp_value2();
		 snmp_value3 = snmp_config_rec_info.get_snmp_value3();
			
		 System.out.println("snmp_name = " + snmp_name );
		 System.out.println("snmp_value1  = " + snmp_value1 );
		 System.out.println("snmp_value2 = " + snmp_value2 );
		 System.out.println("snmp_value3 = " + snmp_value3 );           	
	 }
	 
	 System.out.println("selected key = " + "trapcommunity" );
	 snmp_config_rec_info=(Snmp_Config_Rec) snmp_name_value_hashmap.get( "trapcommunity" );
	 if( snmp_config_rec_info != null ) {
		 snmp_name = snmp_config_rec_info.get_snmp_name();
		 snmp_value1 = snmp_config_rec_info.get_snmp_value1();
		 snmp_value2 = snmp_config_rec_info.get_snmp_value2();
		 snmp_value3 = snmp_config_rec_info.get_snmp_value3();
			
		 System.out.println("snmp_name = " + snmp_name );
		 System.out.println("snmp_value1  = " + snmp_value1 );
		 System.out.println("snmp_value2 = " + snmp_value2 );
		 System.out.println("snmp_value3 = " + snmp_value3 );           	
	 }	 
	 
	 
  
    } // end of  public static void main   


}
