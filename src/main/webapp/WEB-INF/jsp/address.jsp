<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>地址簿</title></head>
<body>
<a href="index.jsp">首页</a>
<p><s:property value="tip"/> <s:property value="result"/></p>

<s:if test="addessTypes != null">
<h3>类别</h3>
<table border="1">
<%-- 地址数只有 addressTypes (不列地址) 计算 --%>
<tr><th>ID</th><th>名称</th><s:if test="address == null"><th>地址数</th></s:if><th>创建时间</th><th></th></tr>
<s:iterator value="addessTypes">
<tr><td><s:property value="id"/></td><td><s:property value="proName"/></td><s:if test="address == null"><td><s:property value="massNumber"/></td></s:if><td><s:property value="createDate"/></td>
<td><a href="<s:url action="allAddressList"><s:param name="emailTypeName" value="proName"/></s:url>">地址</a>
<a href="<s:url action="delAddrType"><s:param name="addrt.id" value="id"/></s:url>">删除</a></td></tr>
</s:iterator>
</table>
</s:if>

<s:if test="address != null">
<h3>地址 (类别 <s:property value="emailTypeName"/>, 第 <s:property value="pageCurr"/> / <s:property value="pageCount"/> 页)</h3>
<table border="1">
<tr><th>ID</th><th>地址</th><th>姓名</th><th>性别</th><th>类别</th><th>退订</th><th>状态</th><th></th></tr>
<s:iterator value="address">
<%-- Address, 或 searchWriterAddr 的 email_detail (rec_email, rec_name, status) --%>
<tr><td><s:property value="id"/></td><td><s:property value="email"/><s:property value="rec_email"/></td><td><s:property value="name"/><s:property value="rec_name"/></td>
<td><s:property value="sex"/></td><td><s:if test="email != null"><s:property value="emailTypeName"/></s:if></td><td><s:property value="unsubscribeState"/></td><td><s:property value="status"/></td>
<td><s:if test="email != null"><a href="<s:url action="delEmail"><s:param name="addr.id" value="id"/><s:param name="emailTypeName" value="emailTypeName"/></s:url>">删除</a></s:if></td></tr>
</s:iterator>
</table>
<%-- 搜索 (addsearchh) 的结果不分页: 这些链接翻的是类别里的全部地址 --%>
<s:if test="pageCount > 0 and emails == null">
<s:url var="first" escapeAmp="false" action="beginPage"><s:param name="emailTypeName" value="emailTypeName"/><s:param name="psize" value="psize"/></s:url>
<s:url var="prev" escapeAmp="false" action="upPage"><s:param name="emailTypeName" value="emailTypeName"/><s:param name="psize" value="psize"/><s:param name="pageCurr" value="pageCurr"/></s:url>
<s:url var="next" escapeAmp="false" action="nextPage"><s:param name="emailTypeName" value="emailTypeName"/><s:param name="psize" value="psize"/><s:param name="pageCurr" value="pageCurr"/></s:url>
<s:url var="last" escapeAmp="false" action="endPage"><s:param name="emailTypeName" value="emailTypeName"/><s:param name="psize" value="psize"/><s:param name="pageCurr" value="pageCount"/></s:url>
<a href="<s:property value="#first"/>">首页</a>
<s:if test="pageCurr > 1"><a href="<s:property value="#prev"/>">上一页</a></s:if>
<s:if test="pageCurr < pageCount"><a href="<s:property value="#next"/>">下一页</a></s:if>
<a href="<s:property value="#last"/>">尾页</a>
<s:iterator value="currPageData" var="n">
<a href="<s:url action="chackPage"><s:param name="emailTypeName" value="emailTypeName"/><s:param name="psize" value="psize"/><s:param name="pageCurr" value="#n + 1"/></s:url>"><s:property value="#n + 1"/></a>
</s:iterator>
</s:if>
</s:if>
</body>
</html>
