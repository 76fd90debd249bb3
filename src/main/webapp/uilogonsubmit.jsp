<%@ page import="com.minezo.iwss.gui.Validation" %><%
	int group = Validation.CheckUserLogon(request, response);
	response.sendRedirect(group == 1 || group >= 100 ? "/deploywizard/dw_welcome.jsp" : "/logon.jsp");
%>
