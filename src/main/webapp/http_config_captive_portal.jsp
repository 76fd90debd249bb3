<%@ page contentType="text/html; charset=UTF-8" import="com.minezo.iwss.gui.AccessLevel, com.minezo.iwss.gui.servlet.CaptivePortalUpload" %><%
	String errorMessage = request.getParameter("errorMessage");
%>
<html>
<head><title>Captive Portal</title></head>
<body>
<h1>Captive Portal</h1>
<% if (errorMessage != null) { %>
<p><%= errorMessage.replace("&", "&amp;").replace("<", "&lt;") %></p>
<% } %>
Current logo uploaded: <%= CaptivePortalUpload.getUploadDate() %><br>
<form method="post" enctype="multipart/form-data" action="/servlet/com.minezo.iwss.gui.servlet.CaptivePortalUpload?action=upload">
	Logo (PNG, GIF or JPEG, up to 1 MB): <%= AccessLevel.FILE(request, response, "logo", null, null, null, null) %><br>
	<%= AccessLevel.BUTTON(request, response, "upload", null, "this.form.submit()", "Upload", null) %>
</form>
</body>
</html>
