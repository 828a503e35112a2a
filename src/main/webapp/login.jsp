<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>登录</title></head>
<body>
<h3>登录</h3>
<s:actionerror/>
<form action="login.action" method="post">
用户名 <input name="userName" value="<s:property value="userName"/>"/><br/>
密码 <input type="password" name="password"/><br/>
<label><input type="checkbox" name="remember" value="true"/> 记住用户名</label><br/>
<input type="submit" value="登录"/>
</form>
</body>
</html>
