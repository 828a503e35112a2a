<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>写信</title></head>
<body>
<a href="index.jsp">首页</a>
<h3>写信</h3>
<%-- 重开的邮件: searchWriterByMark 的 writer, findcaogaoMail 的 mail --%>
<s:action name="proListName" var="pl" ignoreContextParams="true"/>
<%-- 先用同样的字段问 checkaddr (激活、收件人、日上限、非法词), 答 true 才提交到 send --%>
<form action="send.action" method="post"
	onsubmit="var f=this.elements;f['picturepath'].value=f['context'].value=f['writer.htmlbody'].value;f['ctitle'].value=f['writer.subject'].value;f['isDraft'].value=f['type'].value;
	var x=new XMLHttpRequest();x.open('POST','checkaddr.action',false);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.send(new URLSearchParams(new FormData(this)).toString());
	if(x.responseText.trim()=='true')return true;document.getElementById('msg').textContent=x.responseText;return false;">
<p id="msg"></p>
<s:set var="wp" value="writer != null ? writer.proName : mail.proName"/>
邮件列表 <select name="writer.proName"><option value=""></option>
<s:iterator value="#pl.projects"><option<s:if test="proName == #wp"> selected="selected"</s:if>><s:property value="proName"/></option></s:iterator>
</select><br/>
主题 <input name="writer.subject" size="60" value="<s:property value="writer != null ? writer.subject : (mail.subTitle != null ? mail.subTitle : mail.title)"/>"/><br/>
<label><input type="checkbox" name="isuserTitleLun" value="on"/> 多主题轮换</label>, 其余主题 (以 ### 开头并分隔, 如 ###主题2###主题3) <input name="titleContexValue" size="40"/><br/>
发件人地址 <input name="writer.from" value="<s:property value="writer != null ? writer.from : mail.send_email"/>"/>
发件人名称 <input name="writer.name" value="<s:property value="writer != null ? writer.name : mail.send_name"/>"/>
回复地址 <input name="writer.reply" value="<s:property value="writer != null ? writer.reply : mail.receive_email"/>"/><br/>
收件人 (地址或类别名, 逗号分隔; 留空则用批量导入的地址) <input name="emails" size="60" value="<s:property value="emails"/>"/><br/>
正文 (HTML; 可用 %ReceiverName%; 本地图片: 文件放在 <%= application.getRealPath("/accounts/image") %>/ 下, 写作 &lt;img src="accounts/image/文件名" /&gt;)<br/>
<textarea name="writer.htmlbody" rows="12" cols="80"><s:property value="writer != null ? writer.htmlbody : mail.context"/></textarea><br/>
附件文件夹 (完整路径, 须在 <%= application.getRealPath("/accounts/" + session.getAttribute("userName") + "/upload") %>/ 下, 可空) <input name="writer.fujian" size="60" value="<s:property value="writer != null ? writer.fujian : mail.eml_file"/>"/><br/>
链接地址 <input name="writer.linkAddr"/> 启用 <input type="checkbox" name="writer.enableLinkAddr" value="on"/>
回执 <input name="writer.back"/> 启用 <input type="checkbox" name="writer.enableBack" value="on"/><br/>
<label><input type="radio" name="type" value="send" checked="checked"/> 发送</label>
<label><input type="radio" name="type" value="draft"/> 存草稿</label><br/>
<input type="hidden" name="picturepath" value=""/>
<input type="hidden" name="context" value=""/>
<input type="hidden" name="ctitle" value=""/>
<input type="hidden" name="isDraft" value=""/>
<button type="submit">提交</button>
</form>
</body>
</html>
