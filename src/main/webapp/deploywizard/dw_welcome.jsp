<%@ page contentType="text/html; charset=UTF-8" import="com.minezo.iwss.gui.AccessLevel, com.minezo.iwss.deploywizard.model.*, com.minezo.iwss.deploywizardImpl.*" %><%
	DeployWizardForwardProxy forwardStep = new DeployWizardForwardProxy();
	DeployWizardReverseProxy reverseStep = new DeployWizardReverseProxy();
	String mode = request.getParameter(DeployWizardInfo.SINGLEMODE);
	if (mode != null || session.getAttribute(DeployWizardInfo.SINGLEMODE) == null)
		session.setAttribute(DeployWizardInfo.SINGLEMODE, DeployWizardInfo.SINGLEMODE_REVERSE.equals(mode) ? DeployWizardInfo.SINGLEMODE_REVERSE : DeployWizardInfo.SINGLEMODE_FORWARD);
	boolean forward = DeployWizardInfo.SINGLEMODE_FORWARD.equals(session.getAttribute(DeployWizardInfo.SINGLEMODE));
	boolean saved = true;
	if ("save".equals(request.getParameter("op"))) {
		if (forward)
			forwardStep.doProcess(request, response);
		else
			reverseStep.doProcess(request, response);
		saved = forwardStep.saveConfiguration(request, response) & reverseStep.saveConfiguration(request, response);
	}
	if (forward)
		forwardStep.loadConfiguration(request, response);
	else
		reverseStep.loadConfiguration(request, response);
%>
<html>
<head><title>Deploy Wizard</title></head>
<body>
<h1>Deploy Wizard: <%= forward ? "forward proxy" : "reverse proxy" %></h1>
<a href="dw_welcome.jsp?singlemode=forward">Forward proxy</a> | <a href="dw_welcome.jsp?singlemode=reverse">Reverse proxy</a>
<% if (!saved) { %><p>The settings could not be saved.</p><% } %>
<form method="post" action="dw_welcome.jsp">
	<input type="hidden" name="op" value="save">
<% if (forward) {
	ForwardProxy fp = (ForwardProxy) session.getAttribute("forward"); %>
	Anonymous FTP e-mail address: <input name="email" value="<%= fp.getEmail() %>"><br>
	HTTP listening port: <input name="httplistenport" value="<%= fp.getHttplistenport() %>"><br>
	<input type="checkbox" name="upstream" value="enabled"<%= fp.isUpstreamproxy() ? " checked" : "" %>> Upstream proxy:
	<input name="proxyserver" value="<%= fp.getUpstreamserver() %>"> port <input name="portnumber" value="<%= fp.getUpstreamport() %>"><br>
	<input type="checkbox" name="updateConnection" value="yes"<%= "yes".equalsIgnoreCase(fp.getUpdateConnection()) ? " checked" : "" %>> Proxy for updates:
	<input name="updateConnectionServer" value="<%= fp.getUpdateConnectionServer() %>"> port <input name="updateConnectionPort" value="<%= fp.getUpdateConnectionPort() %>"><br>
<% } else {
	ReverseProxy rp = (ReverseProxy) session.getAttribute("reverse"); %>
	HTTP listening port: <input name="httplistenport" value="<%= rp.getHttplistenport() %>"><br>
	Protected server: <input name="server" value="<%= rp.getServer() %>"> port <input name="serverport" value="<%= rp.getServerport() %>"><br>
	<input type="checkbox" name="ssl" value="enabled"<%= rp.isSsl() ? " checked" : "" %>> SSL port: <input name="sslport" value="<%= rp.getSslport() %>"><br>
<% } %>
	<%= AccessLevel.BUTTON(request, response, "save", null, "this.form.submit()", "Save", null) %>
</form>
</body>
</html>
