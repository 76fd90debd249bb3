<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Log On</title></head>
<body>
<form method="post" action="/uilogonsubmit.jsp">
	User name: <input type="text" name="uid"><br>
	Password: <input type="password" name="passwd"><br>
	<input type="submit" value="Log On">
</form>
</body>
</html>
