<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head><title>首页</title></head>
<body>
<p>用户: <s:property value="#session.userName"/> | <a href="logout.action">退出</a></p>
<p>多个 ID 或地址一律用英文逗号分隔, 如 3,7,12</p>

<h3>地址簿</h3>
<a href="addressTypes.action">地址类别及地址数</a><br/>
<form action="createEmailType.action" method="post">新建类别 <input name="emailTypeName"/> <input type="submit" value="新建"/></form>
<form action="modifyAddressType.action" method="post">类别改名: ID <input name="proId" size="4"/> 新名 <input name="updateProName"/> <input type="submit" value="改名"/></form>
<form action="delAddrType.action" method="post">删除类别: ID <input name="addrt.id" size="4"/> <input type="submit" value="删除"/></form>
<form action="allAddressList.action" method="post">地址列表: 类别 <input name="emailTypeName" value="all"/> <input type="submit" value="查看"/></form>
<form action="chackPage.action" method="post">跳到页: 类别 <input name="emailTypeName" value="all"/> 页 <input name="pageCurr" value="1" size="4"/> <input type="submit" value="跳转"/></form>
<form action="pageNum.action" method="post">每页条数: 类别 <input name="emailTypeName" value="all"/> 条数 <input name="psize" value="10" size="4"/> <input type="submit" value="查看"/></form>
<form action="addsearchh.action" method="post">搜索地址 <input name="emails"/> <input type="submit" value="搜索"/></form>
<form action="addEmail.action" method="post">添加地址 (每行 email,name): 类别 <input name="emailTypeName"/><br/>
<textarea name="emails" rows="4" cols="50"></textarea><br/><input type="submit" value="添加"/></form>
<form action="modifyEmail.action" method="post">修改地址: ID <input name="addr.id" size="4"/> 地址 <input name="addr.email"/> 姓名 <input name="addr.name"/>
性别 <select name="addr.sex"><option value="male">男</option><option value="female">女</option></select>
退订 <select name="addr.unsubscribeState"><option value="0">否</option><option value="1">是</option></select> <input type="submit" value="保存"/></form>
<form action="delEmail.action" method="post">删除地址: ID <input name="addr.id" size="4"/> <input type="submit" value="删除"/></form>
<form action="delEmails.action" method="post">删除多个地址: ID <input name="ides"/> <input type="submit" value="删除"/></form>
<form action="moveToDir.action" method="post">移动地址: ID <input name="ides"/> 到类别 <input name="emailTypeName"/> <input type="submit" value="移动"/></form>
<form action="proListToAddrList.action" method="post">邮件列表的地址: 列表 <input name="mail.proName"/> <input type="submit" value="查看"/></form>
<form action="searchWriterAddr.action" method="post">待发邮件的收件人: email_master ID (Mail.toes) <input name="toes" size="4"/> <input type="submit" value="查看"/></form>

<h3>退订</h3>
<a href="unsubscribeEmail.action">退订列表</a><br/>
<form action="unsubscribeEmailByTime.action" method="post">按日期 (如 2024-05-01) <input name="subDate"/> <input type="submit" value="查看"/></form>
<form action="addunsubscribe.action" method="post">添加退订: 地址 <input name="emails"/> 原因 <input name="reason"/> <input type="submit" value="添加"/></form>
<form action="delunsubscribe.action" method="post">取消退订: 地址 <input name="delAddress"/> <input type="submit" value="取消"/></form>
<form action="delListunsubscribe.action" method="post">取消多个退订: 地址 <input name="delAddress"/> <input type="submit" value="取消"/></form>

<h3>导入与导出</h3>
<form action="importAddr.action" method="post" enctype="multipart/form-data">导入 .txt (首行为标题, 其后 email,name): 类别 <input name="emailTypeName"/> <input type="file" name="addr"/> <input type="submit" value="导入"/></form>
<form action="importExcelAddr.action" method="post" enctype="multipart/form-data">导入 .xls (首行为标题, 其后 email 与 name 两列): 类别 <input name="emailTypeName"/> <input type="file" name="addr"/> <input type="submit" value="导入"/></form>
<form action="batchImport.action" method="post" enctype="multipart/form-data">批量导入 .txt/.xls 供发送: 列表 <input name="proName"/> <input type="file" name="addr"/> <input type="submit" value="导入"/></form>
<form action="exportEmailAddress.action" method="post">导出地址: ID <input name="ides"/> <input type="submit" value="导出"/></form>
<form action="exportTuiDing.action" method="post">导出退订: 地址 <input name="delAddress"/> <input type="submit" value="导出"/></form>
<form action="exportHasReadMail.action" method="post">导出邮件的阅读者: 邮件标识 <input name="ides"/> <input type="submit" value="导出"/></form>

<h3>邮件列表、邮箱与统计</h3>
<form action="createProject.action" method="post">新建邮件列表 <input name="newProName"/> <input type="submit" value="新建"/></form>
<a href="proList.action">邮件列表</a><br/>
<form action="UserPro.action" method="post">我在本域名下的邮件列表 <input type="submit" value="查看"/></form>
<form action="modifyProject.action" method="post">列表改名: ID <input name="pro.id" size="4"/> 新名 <input name="pro.proName"/> <input type="submit" value="改名"/></form>
<form action="delProject.action" method="post">删除列表 (连同地址与邮件): ID <input name="pro.id" size="4"/> 名称 <input name="pro.proName"/> <input type="submit" value="删除"/></form>
<form action="findProject.action" method="post">列表的邮件 <input name="pro.proName"/> <input type="submit" value="查看"/></form>
<a href="findAllMail.action">全部已发邮件</a><br/>
<form action="currPageDate.action" method="post">邮件分页 (先查看列表的邮件): 页 <input name="pageCurr" value="1" size="4"/> <input type="submit" value="查看"/></form>
<form action="delMail.action" method="post">删除邮件: ID <input name="ids"/> 之后显示列表 <input name="newProName"/> <input type="submit" value="删除"/></form>
<form action="searchWriterByMark.action" method="post">重开草稿或定时邮件: 邮件标识 <input name="mail.emailMark"/> <input type="submit" value="打开"/></form>
<form action="dateStatistics.action" method="post">阅读统计: 邮件标识 <input name="mail.emailMark"/> <input type="submit" value="查看"/></form>
<form action="sendNum.action" method="post">今日与本月计数 (JSON) <input type="submit" value="查看"/></form>
<a href="caogao.action">草稿箱</a><br/>
<form action="findcaogaoMail.action" method="post">草稿打开到写信页: 邮件标识 <input name="mail.emailMark"/> <input type="hidden" name="name" value="newSend"/> <input type="submit" value="打开"/></form>
<form action="delcaogaoMail.action" method="post">删除草稿: ID <input name="mail.id" size="4"/> <input type="submit" value="删除"/></form>
<a href="finddaifaMail.action">待发邮件</a><br/>
<form action="findBySending.action" method="post">待发邮件状态: 邮件标识 <input name="emailMark"/> <input type="submit" value="查看"/></form>
<form action="delBySending.action" method="post">取消待发邮件: 邮件标识 <input name="emailMark"/> <input type="submit" value="取消"/></form>
<form action="daifaStatistics.action" method="post">发送进度: 邮件标识 <input name="mail.emailMark"/> <input type="submit" value="查看"/></form>

<h3>写信与发送</h3>
<form action="redirectionPage.action" method="post">写信: 正版标识 <input name="biaoByte"/> <input type="submit" value="写信"/></form>
<a href="proListName.action">邮件列表及发信设置</a><br/>
<form action="addressListByTypeName.action" method="post">某类别的地址: 类别 <input name="sendMailByType"/> <input type="submit" value="查看"/></form>

<h3>设置</h3>
<a href="displayUserSet.action">用户设置 (查看与保存)</a><br/>
<form action="updateUser.action" method="post">发件人名称 <input name="users"/> 回复地址 <input name="reply"/> <input type="submit" value="保存"/></form>
<form action="updateMail.action" method="post">邮箱 <input name="email"/> <input type="submit" value="保存"/></form>
<a href="bianLiangList.action">内容变量</a><br/>
<form action="addBianLiang.action" method="post">添加或修改内容变量: ID (0 为添加) <input name="varid" value="0" size="4"/> 名称 <input name="varname"/> 值 <input name="varvalue"/> <input type="submit" value="保存"/></form>
<form action="bianLiangDelete.action" method="post">删除内容变量: ID <input name="varid" size="4"/> <input type="submit" value="删除"/></form>
<a href="updateSysTable.action">升级数据表</a>
</body>
</html>
