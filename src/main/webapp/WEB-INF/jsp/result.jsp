<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>结果</title></head>
<body>
<a href="index.jsp">首页</a>
<s:actionerror/>
<s:fielderror/>
<p><s:property value="tip"/> <s:property value="result"/></p>

<%-- BatchImport: 过滤后的地址放在会话中, 写信时收件人留空即用它们 --%>
<s:if test="countSuc != null">
<p>合法 <s:property value="countSuc"/>, 不合法 <s:property value="countErr"/>, 已存在 <s:property value="addrrepead"/>, 退订 <s:property value="idtuiding"/></p>
<table border="1">
<tr><th>地址,姓名</th></tr>
<s:iterator value="address">
<tr><td><s:property/></td></tr>
</s:iterator>
</table>
</s:if>

<%-- ExportEmailAddress: accounts 下的相对路径 --%>
<% String exportFile = (String) request.getAttribute("exportFile");
if (exportFile != null) {
	String exportName = exportFile.substring(exportFile.lastIndexOf('/') + 1); %>
<a href="download.action?filePathName=<%= URLEncoder.encode("accounts/" + exportFile, "UTF-8") %>&amp;fileName=<%= exportName %>">下载 <%= exportName %></a>
<% } %>

<%-- ContextVariableAction: addBianLiang 的 result --%>
<s:if test="varvalue != null"><p>内容变量: 1 已添加, 4 已修改, 3 值已存在 (未保存), 2 出错</p></s:if>
<s:if test="cvList != null">
<table border="1">
<tr><th>ID</th><th>名称</th><th>值</th><th></th></tr>
<s:iterator value="cvList">
<tr><td><s:property value="varid"/></td><td><s:property value="varname"/></td><td><s:property value="varvalue"/></td>
<td><a href="<s:url action="bianLiangDelete"><s:param name="varid" value="varid"/></s:url>">删除</a></td></tr>
</s:iterator>
</table>
</s:if>

<%-- updateSys --%>
<s:if test="#request['struts.actionMapping'].name == 'updateSysTable'"><p>数据表升级已执行</p></s:if>
</body>
</html>
