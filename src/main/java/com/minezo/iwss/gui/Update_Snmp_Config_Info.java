package com.minezo.iwss.gui;

import com.minezo.iwss.policy.JdbcHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Update_Snmp_Config_Info
{

  TreeMap snmp_name_value_treemap =  new TreeMap();
  String key_snmp_name_value_treemap = null;
  Integer key_treemap = null;
  Set set_treemap = null;
  Iterator iterator_treemap = null;
  Map.Entry mapentry_treemap = null;
  String WorkPath = null;
  String output_snmp = null;
  String output_line = null;

  public Update_Snmp_Config_Info(String input_snmp, String[] input_rocommunity_str, String input_syslocation_str, String input_syscontact_str, String input_trapsink_str, String input_trap2sink_str, String input_informsink_str, String input_trapcommunity_str)
      throws IOException
  {
    Update_Snmp_Config_Info_Init(input_snmp,  input_rocommunity_str, input_syslocation_str, input_syscontact_str, input_trapsink_str,  input_trap2sink_str,  input_informsink_str,  input_trapcommunity_str, null);
  }
  public Update_Snmp_Config_Info(String input_snmp, String[] input_rocommunity_str, String input_syslocation_str, String input_syscontact_str, String input_trapsink_str, String input_trap2sink_str, String input_informsink_str, String input_trapcommunity_str, HttpServletRequest  request)
      throws IOException
  {
    Update_Snmp_Config_Info_Init(input_snmp,  input_rocommunity_str, input_syslocation_str, input_syscontact_str, input_trapsink_str,  input_trap2sink_str,  input_informsink_str,  input_trapcommunity_str, request);
  }

  public  void Update_Snmp_Config_Info_Init( String input_snmp, String[] input_rocommunity_str, String input_syslocation_str, String input_syscontact_str, String input_trapsink_str, String input_trap2sink_str, String input_informsink_str, String input_trapcommunity_str,  HttpServletRequest  request)
      throws IOException
  {
      for (int i = 0; i < input_rocommunity_str.length; i++) {
          input_rocommunity_str[i] =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_rocommunity_str[i])));
      }

      input_syslocation_str =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_syslocation_str)));

      input_syscontact_str =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_syscontact_str)));

      input_trapsink_str =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_trapsink_str)));

      input_trap2sink_str =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_trap2sink_str)));

      input_informsink_str =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_informsink_str)));

      input_trapcommunity_str =  singleLine(JdbcHelper.unescapeUnicode(JdbcHelper.Convert8859String(input_trapcommunity_str)));
      
      String nothing = "";
      String line = nothing;
      int rocommunity_index = 0;
      File input_data = new File(input_snmp);
      BufferedReader in = new BufferedReader(new FileReader(input_data));
      try {
  
      int index = 0;
      while (line != null) {
          index++;
          Integer key_treemap = index;
          line = in.readLine();
          if (line != null) 
          {
              if (line.startsWith("syslocation")) {
                  if (!line.equals(input_syslocation_str)) {
                      try {
                          AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + input_syslocation_str + "(" + line + ")");
                      } catch (Exception e) {
                      }
                  }
                  line = input_syslocation_str;
              }

              if (line.startsWith("syscontact")) {
                  if (!line.equals(input_syscontact_str)) {
                      try {
                          AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + input_syscontact_str + "(" + line + ")");
                      } catch (Exception e) {
                      }
                  }
                  line = input_syscontact_str;
              }

              if (line.startsWith("trapsink")) {
                  if (!line.equals(input_trapsink_str)) {
                      try {
                          AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + input_trapsink_str + "(" + line + ")");
                      } catch (Exception e) {
                      }
                  }

                  line = input_trapsink_str;
              }

              if (line.startsWith("trap2sink")) {
                  if (!line.equals(input_trap2sink_str)) {
                      try {
                          AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + input_trap2sink_str + "(" + line + ")");
                      } catch (Exception e) {
                      }
                  }

                  line = input_trap2sink_str;
              }

              if (line.startsWith("informsink")) {
                  if (!line.equals(input_informsink_str)) {
                      try {
                          AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + input_informsink_str + "(" + line + ")");
                      } catch (Exception e) {
                      }
                  }

                  line = input_informsink_str;
              }

              if (line.startsWith("trapcommunity ")) {
                  if (!line.equals(input_trapcommunity_str)) {
                      try {
                          AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + input_trapcommunity_str + "(" + line + ")");
                      } catch (Exception e) {
                      }
                  }

                  line = input_trapcommunity_str;
              }

              if (line.startsWith("rocommunity")){
                  if(line.equals("rocommunity  iscan"))        {
                      snmp_name_value_treemap.put(key_treemap, line);
                  }else{
                      // all configured rocommunity lines replace the first existing one; later ones are dropped
                      if (rocommunity_index == 0) {
                          rocommunity_index = 1;
                          line = nothing;
                          String  logEntry = nothing;
                          for (int i = 0; i < input_rocommunity_str.length - 1; i++) {
                              line = line + input_rocommunity_str[i] + "\n";
                              logEntry = logEntry + input_rocommunity_str[i] + ".  ";
                          }
                          line = line + input_rocommunity_str[input_rocommunity_str.length - 1];
                          logEntry = logEntry + input_rocommunity_str[input_rocommunity_str.length - 1] + ".";

                          snmp_name_value_treemap.put(key_treemap, line);
                          try {
                              AuditTrailLogger.getInstance().log(request, "changed " + input_snmp + ": " + logEntry);
                          } catch (Exception e) {
                          }
                      }
                  }
              }else{
                  snmp_name_value_treemap.put(key_treemap, line);
              }
         }
      }
      } finally {
          in.close();
      }
  }

  private static String singleLine(String value) {
      if (value == null) {
          return null;
      }
      return value.replaceAll("[\\r\\n\\u000B\\u000C\\u0085\\u2028\\u2029]+", " ");
  }

  public  TreeMap  get_snmp_name_value_treemap(){
      return snmp_name_value_treemap;
  }
  public static  void main(String[] args)
      throws IOException, ParserConfigurationException, SAXException
  {
    String nothing = "";
    TreeMap snmp_name_value_treemap = new TreeMap();
    Integer key_treemap = null;
    Set set_treemap = null;
    Iterator iterator_treemap = null;
    Map.Entry mapentry_treemap = null;
    String WorkPath = null;
    String output_snmp = null;
    String input_snmp = null;
    String output_line = null;
    String[] input_rocommunity_str = { nothing };
    String  input_syslocation_str=nothing;
    String input_syscontact_str = nothing;
    String input_trapsink_str = nothing;
    String input_trap2sink_str = nothing;
    String input_informsink_str = nothing;
    String input_trapcommunity_str = nothing;


    output_snmp = "test_tmsnmpd_output.conf";
    File output_data = new File(output_snmp);
    PrintWriter out1 = new PrintWriter(new BufferedWriter(new FileWriter(output_data)));
    input_snmp = "work_tmsnmpd_spec.conf";
    input_rocommunity_str[0]="rocommunity public snmp-host.example 10.20.30.40";
    input_syslocation_str="syslocation labroom";
    input_syscontact_str="syscontact admincontact";
    input_trapsink_str="trapsink snmp-host.example public 162";
    input_trap2sink_str="trap2sink snmp-host.example public 162";
    input_informsink_str="informsink snmp-host.example public 162";
    input_trapcommunity_str="trapcommunity public1";
    
    Update_Snmp_Config_Info  update_snmp_config_info=
    new  Update_Snmp_Config_Info( input_snmp,   input_rocommunity_str,  input_syslocation_str,  input_syscontact_str,  input_trapsink_str,  input_trap2sink_str,  input_informsink_str,  input_trapcommunity_str);
    snmp_name_value_treemap=update_snmp_config_info.get_snmp_name_value_treemap();

    System.out.println("snmp_name_value_treemap="+snmp_name_value_treemap);

    set_treemap = snmp_name_value_treemap.entrySet();
    iterator_treemap = set_treemap.iterator();
    while (iterator_treemap.hasNext()) {
      mapentry_treemap = (Map.Entry)iterator_treemap.next();
      key_treemap = (Integer)mapentry_treemap.getKey();
      output_line = (String)mapentry_treemap.getValue();
      if (output_line == null) {
        break;
      }
      System.out.println(output_line);
      out1.println(output_line);
    }
    out1.close();
  }
}
