<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>发送</title></head>
<body>
<a href="index.jsp">首页</a>
<%-- send: tip; redirectionPage 失败: 会话中的 errEspeed --%>
<p><s:property value="tip"/> <s:property value="result"/> <s:if test="biaoByte != null"><s:property value="#session.errEspeed"/></s:if></p>
<s:if test="emails != null && emails.length() > 0">
<%-- addressListByTypeName --%>
<p>地址: <s:property value="emails"/></p>
</s:if>
<s:elseif test="projects != null">
<%-- proListName --%>
<table border="1">
<tr><th>ID</th><th>邮件列表</th><th>创建时间</th></tr>
<s:iterator value="projects">
<tr><td><s:property value="id"/></td><td><s:property value="proName"/></td><td><s:property value="createDate"/></td></tr>
</s:iterator>
</table>
<s:if test="userSet != null">
<p>发件人 <s:property value="userSet.froms"/>, 名称 <s:property value="userSet.name"/>, 回复 <s:property value="userSet.reply"/>,
日发信上限 <s:property value="userSet.sendBigNum"/>, 已激活 <s:property value="userSet.isactive"/></p>
</s:if>
</s:elseif>
</body>
</html>
