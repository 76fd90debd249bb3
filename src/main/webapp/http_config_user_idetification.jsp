<%@ page contentType="text/html; charset=UTF-8" import="java.io.File, java.nio.file.Files, java.util.List, com.minezo.iwss.gui.*, com.minezo.api.ldap.*, com.minezo.resource.*" %><%!
	private static String v(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
%><%
	List<DomainType> domains = DomainHandler.getInstance().getAllDomains().getDomain();
	DomainType d = null;
	for (DomainType stored : domains)
		if (String.valueOf(stored.getID()).equals(request.getParameter("did")))
			d = stored;
	AuthAdvancedInfoType advanced = d == null ? null : d.getAuthinfo().getAdvancedInfo();
	if (advanced == null)
		advanced = new AuthAdvancedInfoType();
	List<ServerType> servers = d == null ? null : d.getServerlist().getServer();
	IWSSINI intscan = new IWSSINI(IWSSInfo.GetWorkPath() + "intscan.ini");
	IWSSINI ldap = new IWSSINI(IWSSInfo.GetWorkPath() + "commonldap/LdapSetting.ini");
	File portalPage = new File(IWSSInfo.GetWorkPath() + intscan.GetKeyValue("LDAP-Setting", "captive_portal_page_path"));
	String html = portalPage.exists() ? new String(Files.readAllBytes(portalPage.toPath()), "UTF-8") : "";
%>
<html>
<head><title>User Identification</title></head>
<body>
<h1>User Identification</h1>
<table border="1">
	<tr><th>ID</th><th>Vendor</th><th>Base DN</th><th>Servers</th><th></th></tr>
<% for (DomainType stored : domains) { %>
	<tr><td><a href="http_config_user_idetification.jsp?did=<%= stored.getID() %>"><%= stored.getID() %></a></td><td><%= stored.getVendor() %></td><td><%= stored.getBdn() %></td>
	<td><% for (ServerType server : stored.getServerlist().getServer()) { %><%= server.getAddress() %>:<%= server.getPort() %> <% } %></td>
	<td><form method="post" action="/servlet/com.minezo.iwss.gui.servlet.DomainController">
		<input type="hidden" name="op" value="delDomain"><input type="hidden" name="domainID" value="<%= stored.getID() %>">
		<%= AccessLevel.BUTTON(request, response, "delete", null, "this.form.submit()", "Delete", null) %>
	</form></td></tr>
<% } %>
</table>
<h2><%= d == null ? "Add a domain" : "Domain " + d.getID() %></h2>
<form method="post" action="/servlet/com.minezo.iwss.gui.servlet.DomainController">
<% if (d == null) { %>
	<input type="hidden" name="op" value="add">
<% } else { %>
	<input type="hidden" name="op" value="save"><input type="hidden" name="did" value="<%= d.getID() %>">
<% } %>
	Server type: <select name="<%= d == null ? "serverType" : "vendor" %>">
<% for (DomainList.Vendor vendor : DomainList.Vendor.values()) { %>
		<option value="<%= d == null ? String.valueOf(vendor.ordinal()) : vendor.toString() %>"<%= d != null && vendor.toString().equals(d.getVendor()) ? " selected" : "" %>><%= vendor %></option>
<% } %>
	</select><br>
	Base DN: <input name="name" value="<%= d == null ? "" : v(d.getBdn()) %>"><br>
	Admin account: <input name="server" value="<%= d == null ? "" : v(d.getAdministrator()) %>">
	password: <input type="password" name="pw" value="<%= d == null ? "" : v(d.getPassword()) %>"><br>
	Authentication: <select name="mode">
		<option value="simple">simple</option>
		<option value="kerberos"<%= d != null && "kerberos".equals(d.getAuthinfo().getMode()) ? " selected" : "" %>>kerberos</option>
	</select>
	realm <input name="realm" value="<%= v(advanced.getRealm()) %>"> domain <input name="domain" value="<%= v(advanced.getDomain()) %>">
	KDC server <input name="adminServer" value="<%= v(advanced.getKdcServer()) %>"> port <input name="portNumber" value="<%= v(advanced.getKdcPort()) %>"><br>
<% for (int i = 0; i < 2; i++) { %>
	Server <%= i + 1 %>: <input name="ip" value="<%= servers != null && i < servers.size() ? servers.get(i).getAddress() : "" %>">
	port <input name="port" value="<%= servers != null && i < servers.size() ? String.valueOf(servers.get(i).getPort()) : "" %>"><br>
<% } %>
	<input type="checkbox" name="enable" value="on"<%= servers != null && servers.size() > 1 ? " checked" : "" %>> Use server 2:
	<select name="relationship">
		<option value="1">failover</option>
		<option value="0"<%= d != null && "roundrobin".equals(d.getServerlist().getRelationship()) ? " selected" : "" %>>round robin</option>
	</select><br>
	TTL type: <input name="ttl_type" value="<%= v(ldap.GetKeyValue("General", "ttl_type")) %>">
	expire time: <input name="expire_time" value="<%= v(ldap.GetKeyValue("General", "expire_time")) %>"><br>
	Captive portal: <select name="auth_method">
		<option value="0">off</option>
		<option value="1"<%= "yes".equals(intscan.GetKeyValue("LDAP-Setting", "captive_portal")) ? " selected" : "" %>>on</option>
	</select>
	<input type="checkbox" name="guest_enable" value="true"<%= "yes".equals(intscan.GetKeyValue("LDAP-Setting", "guest_policy")) ? " checked" : "" %>> guest
	<input type="checkbox" name="cookie_enable" value="true"<%= "yes".equals(intscan.GetKeyValue("cookie-authentication", "enable_domain_cookie")) ? " checked" : "" %>> domain cookie<br>
	Captive portal page:<br><textarea name="captive_portal" rows="8" cols="80"><%= html.replace("&", "&amp;").replace("<", "&lt;") %></textarea><br>
	<%= AccessLevel.BUTTON(request, response, d == null ? "add" : "save", null, "this.form.submit()", d == null ? "Add" : "Save", null) %>
</form>
</body>
</html>
