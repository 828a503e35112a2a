<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>邮件</title></head>
<body>
<a href="index.jsp">首页</a>
<p><s:property value="result"/></p>

<%-- 邮件列表: proList 的 proes, UserPro 的 userproes --%>
<s:iterator value="{proes, userproes}" var="lst">
<s:if test="#lst != null">
<table border="1">
<tr><th>ID</th><th>列表</th><th>邮件数</th><th>发送数</th><th>重复数</th><th>创建时间</th><th>修改</th><th></th></tr>
<s:iterator value="#lst">
<tr><td><s:property value="id"/></td><td><s:property value="proName"/></td><td><s:property value="massNumber"/></td><td><s:property value="emailNumber"/></td>
<td><s:property value="repeateEmailNumber"/></td><td><s:property value="createDate"/></td><td><s:property value="modifyDate"/></td>
<td><a href="<s:url action="findProject"><s:param name="pro.proName" value="proName"/></s:url>">邮件</a>
<a href="<s:url action="proListToAddrList"><s:param name="name" value="userName"/><s:param name="mail.proName" value="proName"/></s:url>">地址</a></td></tr>
</s:iterator>
</table>
</s:if>
</s:iterator>

<%-- 邮件: findProject 的 mails (sending) 与 sends (sendOver), CurrPageDate 的当前页, caogao 与 finddaifaMail 的 draftList --%>
<s:if test="pageCount != null">
<p>列表 <s:property value="proName"/>, 第 <s:property value="pageCurr"/> / <s:property value="pageCount"/> 页
<s:if test="pageCurr > 1"><a href="<s:url action="currPageDate"><s:param name="pageCurr" value="pageFor"/></s:url>">上一页</a></s:if>
<s:if test="pageCurr < pageCount"><a href="<s:url action="currPageDate"><s:param name="pageCurr" value="pageNext"/></s:url>">下一页</a></s:if>
<s:if test="addessTypes != null">今日发送 <s:property value="todaySendNum"/></s:if></p>
</s:if>
<s:iterator value="{mails, sends, currPageData, draftList}" var="lst">
<s:if test="#lst != null">
<table border="1">
<tr><th>ID</th><th>列表</th><th>主题</th><th>收件人数</th><th>状态</th><th>时间</th><th>标识</th><th></th></tr>
<s:iterator value="#lst">
<tr><td><s:property value="id"/></td><td><s:property value="proName"/></td><td><s:property value="title"/> <s:property value="mutiTitle"/></td>
<td><s:property value="sendNumber"/></td><td><s:property value="stype"/></td><td><s:property value="sendDate"/></td><td><s:property value="emailMark"/></td>
<td>
<s:if test="stype == 'draft'">
<a href="<s:url action="findcaogaoMail"><s:param name="mail.emailMark" value="emailMark"/><s:param name="name" value="'newSend'"/></s:url>">打开</a>
<a href="<s:url action="delcaogaoMail"><s:param name="mail.id" value="id"/></s:url>">删除草稿</a>
</s:if>
<s:if test="stype == 'time'">
<a href="<s:url action="searchWriterByMark"><s:param name="mail.emailMark" value="emailMark"/></s:url>">打开</a>
</s:if>
<s:if test="stype == 'sending'">
<a href="<s:url action="findBySending"><s:param name="emailMark" value="emailMark"/></s:url>">状态</a>
<a href="<s:url action="daifaStatistics"><s:param name="mail.emailMark" value="emailMark"/></s:url>">进度</a>
<a href="<s:url action="delBySending"><s:param name="emailMark" value="emailMark"/></s:url>">取消</a>
</s:if>
<s:if test="stype == 'sendOver'">
<a href="<s:url action="dateStatistics"><s:param name="mail.emailMark" value="emailMark"/></s:url>">统计</a>
<a href="<s:url action="exportHasReadMail"><s:param name="ides" value="emailMark"/></s:url>">导出阅读者</a>
</s:if>
<a href="<s:url action="searchWriterAddr"><s:param name="toes" value="toes"/></s:url>">收件人</a>
<a href="<s:url action="delMail"><s:param name="ids" value="id"/><s:param name="newProName" value="proName"/></s:url>">删除</a>
</td></tr>
</s:iterator>
</table>
</s:if>
</s:iterator>

<%-- dateStatistics 与 daifaStatistics --%>
<s:if test="mail != null && mail.emailMark != null">
<h3><s:property value="mail.title"/> <s:property value="mail.mutiTitle"/></h3>
<p>标识 <s:property value="mail.emailMark"/>, 收件人数 <s:property value="mail.sendNumber"/></p>
<s:if test="readNumP != null">
<p>阅读人数 <s:property value="readNum"/> (<s:property value="readNumP"/>%), 阅读次数 <s:property value="readTotalNum"/>,
退订 <s:property value="unSubscribeTotalNum"/> (<s:property value="unSubscribeTotalNumP"/>%)</p>
<table border="1">
<tr><th>阅读者</th><th>次数</th><th>最后阅读</th><th>IP</th></tr>
<s:iterator value="address">
<tr><td><s:property value="singFrom"/></td><td><s:property value="singClickTol"/></td><td><s:property value="singReadDate"/></td><td><s:property value="singReadIP"/></td></tr>
</s:iterator>
</table>
</s:if>
<s:if test="daifaAddr != null">
<p>已发 <s:property value="yifaNum"/>, 待发 <s:property value="daifaNum"/></p>
<table border="1">
<tr><th>待发地址</th><th>姓名</th><th>状态</th></tr>
<s:iterator value="daifaAddr">
<tr><td><s:property value="rec_email"/></td><td><s:property value="rec_name"/></td><td><s:property value="status"/></td></tr>
</s:iterator>
</table>
</s:if>
</s:if>
</body>
</html>
