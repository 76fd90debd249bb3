<%@ page import="com.minezo.iwss.gui.Validation" %><%
	Validation.Logout(request);
	response.sendRedirect("/logon.jsp");
%>
