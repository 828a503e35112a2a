<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>退订</title></head>
<body>
<a href="index.jsp">首页</a>
<%-- addunsubscribe: result 1 添加成功, 2 添加失败 --%>
<p><s:if test='result == "1"'>添加成功</s:if><s:elseif test='result == "2"'>添加失败</s:elseif><s:else><s:property value="result"/></s:else></p>
<table border="1">
<tr><th>地址</th><th>原因</th><th>退订时间</th><th></th></tr>
<s:iterator value="address">
<tr><td><s:property value="address"/></td><td><s:property value="reason"/></td><td><s:property value="tuidingdate"/></td>
<td><a href="<s:url action="delunsubscribe"><s:param name="delAddress" value="address"/></s:url>">取消退订</a></td></tr>
</s:iterator>
</table>
</body>
</html>
