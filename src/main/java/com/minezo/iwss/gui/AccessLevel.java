/*
 * Decides from the session's GroupId attribute and the current servlet path whether a page may
 * render action controls, and builds HTML link, button and file-input markup only when it may.
 * allowAccess holds the rule: the admin group gets everything and the read-only group nothing. The
 * report-only group gets only the pages in two fixed path sets built once at class load. Denied
 * callers of the builders get an empty string, an id-less link or an empty hidden field. Allowed
 * callers get a tag that leaves out each attribute whose argument is null.
 */
package com.minezo.iwss.gui;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AccessLevel {
	// the id of Administrative User Group
    public static final String GID_ADMIN = "100";
    // the id of Read-Only User Group
    public static final String GID_READONLY = "101";
    // the id of Report-Only User Group
    public static final String GID_REPORTONLY = "102";
    
    /**
     * The private constructor on an abstract class leaves only static use, and there is no
     * instance state.
     */
    private AccessLevel(){}
    
    /**
     * Pages a report-only user may act on. Entries are lowercase because allowAccess lowercases
     * the path before the lookup.
     */
    private static final String[] REPORTS_SERVLETS = {
    	"/realtime_reportset.jsp",
    	"/selectuser.jsp",
    	"/selectgroup.jsp",
    	"/generate_report.jsp",
    	"/report_generate_category_select.jsp",
    	"/setsession.jsp"
    };
    
    private static final String[] LOGS_SERVLETS = {
        "/viruslogset.jsp",
        "/spywarelogset.jsp",
        "/botlogset.jsp",
        "/urlblogset.jsp",
        "/urlalogset.jsp",
        "/perflogset.jsp",
        "/ftpgetlogset.jsp",
        "/ftpputlogset.jsp",
        "/cleanuplogset.jsp",
        "/show_cleanuplog.jsp",
        "/show_ftpgetlog.jsp",
        "/show_ftpputlog.jsp",
        "/show_perflog.jsp",
        "/show_spywarelog.jsp",
        "/show_botlog.jsp",
        "/show_urlalog.jsp",
        "/show_urlblog.jsp",
        "/show_viruslog.jsp",
        // not in log category, but treated the same
        "/http_config_contentcache_exception.jsp",
        "/http_config_contentcache_ss.jsp"
    };
    
    /**
     * Hash sets give constant-time lookups in allowAccess. Both are filled once during static
     * initialisation, and no method here adds to them.
     */
    private static final Set<String> ms_ReportOnly_ReportsServletList = produceSetFromArray( REPORTS_SERVLETS );
    
    private static final Set<String> ms_ReportOnly_LogsServletList = produceSetFromArray( LOGS_SERVLETS );
    
    public static Iterator<String> getReportsServletListIterator() {
        return ms_ReportOnly_ReportsServletList.iterator();
    }
    
    public static Iterator<String> getLogsServletList() {
        return ms_ReportOnly_LogsServletList.iterator();
    }
    
    /**
     * Shorthand overloads pass null for the missing onClick and class, so those attributes are
     * dropped.
     */
    public static String URLLINK( HttpServletRequest request, HttpServletResponse response, String href ) {
        return URLLINK( request, response, href, null, null );
    }
    
    public static String URLLINK( HttpServletRequest request, HttpServletResponse response, String href, String on_click ) {
        return URLLINK( request, response, href, on_click, null );
    }
    
    /**
     * Returns only the opening a tag, and the caller writes the text and the closing tag. With
     * href list.jsp and the rest null it yields <a href="list.jsp">. It returns an empty string
     * when access is denied.
     */
    public static String URLLINK( HttpServletRequest request, HttpServletResponse response, String href, String on_click, String class_name ) {
        String groupId = (String)request.getSession().getAttribute("GroupId");
        if ( !AccessLevel.allowAccess( groupId, request.getServletPath() ) ) {
            return "";
        }
        
        String href_str = strVal( href, " href=\"" + href + "\"" );
        String on_click_str = strVal( on_click, " onClick=\"" + on_click + "\"" );
        String class_name_str = strVal( class_name, " class=\"" + class_name + "\"" );
        return "<a" + href_str + on_click_str + class_name_str + ">";
    }
	
    /**
     * When denied, the link keeps its i18n attribute but gets an empty id and no href, so the
     * element stays in the page with no target.
     */
    public static String URLLINK_REPORT( HttpServletRequest request, HttpServletResponse response, String id, String i18n, String href ) {
		String groupId = (String)request.getSession().getAttribute("GroupId");
		String format = "<a id=\"%s\" i18n=\"%s\" href=\"%s\"></a>";
		if( !AccessLevel.allowAccess( groupId, request.getServletPath() ) ){
		    format = "<a id=\"%s\" i18n=\"%s\"></a>";
		    // The shorter format has two placeholders, so href is not passed.
		    return String.format( format, "", i18n );
		}
        
        return String.format( format, id, i18n, href );
	}
	
    public static String BUTTON_REPORT( HttpServletRequest request, HttpServletResponse response, String id, String value ){
        String groupId = (String)request.getSession().getAttribute("GroupId");
        String format = "<button id=\"%s\">%s</button>";
        if ( !AccessLevel.allowAccess( groupId, request.getServletPath() ) ) {
            return "";
        }
        
        String button = String.format( format, id, value );
        return button;
    }
	
    public static String BUTTON( HttpServletRequest request, HttpServletResponse response, String name, String class_name, String on_click, String value, String style ) {
        return BUTTON( request, response, name, class_name, on_click, value, style, null );
    }
    
    /**
     * A denied caller gets a hidden input with the same name and an empty value, so a form that
     * reads this field still finds it, empty. Any non-null disabled argument, whatever its text,
     * adds the bare disabled attribute.
     */
    public static String BUTTON( HttpServletRequest request, HttpServletResponse response, String name, String class_name, String on_click, String value, String style, String disabled ) {
        String groupId = (String)request.getSession().getAttribute("GroupId");
        String name_str = strVal( name, " name=\"" + name + "\"" );
        if ( !AccessLevel.allowAccess( groupId, request.getServletPath() ) ) {
            return "<input type=\"hidden\""+name_str+" value=\"\">";
        }
        
        String class_str = strVal( class_name, " class=\"" + class_name + "\"" );
        String on_click_str = strVal( on_click, " onClick=\"" + on_click + "\"" );
        String value_str = strVal( value, " value=\"" + value + "\"" );
        String style_str = strVal( style, " style=\"" + style + "\"" );
        String disabled_str = strVal( disabled, " disabled" );
        String type_str = " type=\"button\"";
        return "<input"+name_str+type_str+class_str+on_click_str+value_str+style_str+disabled_str+">";
    }

    /**
     * Follows the BUTTON rule: an empty hidden field when denied, otherwise a file input whose
     * null arguments drop their attributes.
     */
    public static String FILE( HttpServletRequest request, HttpServletResponse response, String name, String class_name, String size, String on_key_down, String on_change ) {
        String groupId = (String)request.getSession().getAttribute("GroupId");
        String name_str = strVal( name, " name=\"" + name + "\"" );
        if ( !AccessLevel.allowAccess( groupId, request.getServletPath() ) ) {
            return "<input type=\"hidden\""+name_str+" value=\"\">";
        }
        
        String class_str = strVal( class_name, " class=\"" + class_name + "\"" );
        String size_str = strVal( size, " size=\"" + size + "\"" );
        String on_key_down_str = strVal( on_key_down, " onkeydown=\"" + on_key_down + "\"" );
        String on_change_str = strVal( on_change, " onchange=\"" + on_change + "\"" );
        String type_str = " type=\"file\"";
        return "<input"+name_str+type_str+class_str+size_str+on_key_down_str+on_change_str+">";
    }
    
    /**
     * A null group or any id other than the three known ones is denied. For report-only,
     * /Show_VirusLog.jsp matches after lowercasing, while a path in neither set is refused.
     */
    public static boolean allowAccess( String group_id, String cur_servlet ) {
        if ( null == group_id ) {
            return false;
        }
        if ( GID_ADMIN.equals(group_id) )
            return true;
        if ( GID_READONLY.equals(group_id) ) {
            return false;
        }
        if ( GID_REPORTONLY.equals(group_id) ) {
            if ( ms_ReportOnly_ReportsServletList.contains( cur_servlet.toLowerCase() ) )
                return true;
            if ( ms_ReportOnly_LogsServletList.contains( cur_servlet.toLowerCase() ) )
                return true;
            return false;
        }
        return false;
    }
    
    /**
     * The caller builds both strings before this check, so a null value only decides which one
     * comes back. The text containing null is discarded.
     */
    private static String strVal( String val, String fullVal ) {
        return ( null == val ) ? "" : fullVal;
    }
    
    /**
     * Sized to the array length. Duplicate entries would collapse to one.
     */
    private static Set<String> produceSetFromArray( String[] array ) {
        Set<String> set = new HashSet<String>( array.length );
        set.addAll( Arrays.asList( array ) );
        return set;
	}
}
