<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>用户设置</title></head>
<body>
<a href="index.jsp">首页</a>
<h3>用户设置 <s:property value="#session.userName"/></h3>
<p>日发信上限 <s:property value="us.sendBigNum"/>, 已激活 <s:property value="us.isactive"/>, 违规次数 <s:property value="us.feifaCi"/></p>
<%-- 保存时全部字段都写回, 所以先填上当前值 --%>
<form action="saveUserSet.action" method="post">
名称 <input name="users" value="<s:property value="us.name"/>"/><br/>
公司 <input name="computer" value="<s:property value="us.comPany"/>"/><br/>
密码 <input type="password" name="bpassword" value="<s:property value="us.password"/>"/><br/>
电话 <input name="tel" value="<s:property value="us.tel"/>"/><br/>
手机 <input name="phone" value="<s:property value="us.phone"/>"/><br/>
邮箱 (改密码时通知发到这里) <input name="email" value="<s:property value="us.email"/>"/><br/>
发件人地址 <input name="froms" value="<s:property value="us.froms"/>"/><br/>
回复地址 <input name="reply" value="<s:property value="us.reply"/>"/><br/>
地址设置 <input name="addrset" value="<s:property value="us.addrset"/>"/><br/>
地区 <input name="area" value="<s:property value="us.area"/>"/><br/>
行业 <input name="trade" value="<s:property value="us.trade"/>"/><br/>
邮件类型 <input name="mailType" value="<s:property value="us.mailType"/>"/><br/>
重复地址 <select name="isRepeat"><option value="0">发送</option><option value="1"<s:if test="us.isRepeatSend == 1"> selected="selected"</s:if>>不发送</option></select><br/>
<input type="submit" value="保存"/>
</form>
</body>
</html>
