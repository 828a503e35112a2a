/*
 * Upgrades an existing database in place: updateSysTable runs createTable, then addTable, then
 * updateDate, so the new tables and columns exist before default values are written into them. The
 * two DDL methods run their statements one by one on a single JDBC connection and catch each
 * failure separately, so a failing statement only prints its stack trace and the next one still
 * runs. updateDate then fills defaults through HQL bulk updates in one Hibernate session.
 */
package com.obrira.action;

import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionSupport;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * 营销邮系统升级涉及的建表、加字段以及字段的默认值
 * 
 */
public class updateSys extends ActionSupport{

	public String updateSysTable(){
		createTable();
		addTable();
		updateDate();
		return SUCCESS;
	}

	public void addTable(){
		Statement stmt = null;
		
		Connection con = ConnectionDatabase.connectAccess();
		List info = new ArrayList();
		// One ALTER per table adds several columns at once; the bracketed names and the
		// MEMO/COUNTER types are Microsoft Access SQL, matching connectAccess.
		info.add("alter table [domainAdmin] add column [isRepeatSend] INT,[activecoid] VARCHAR,[iscontext] INT,[iscontextdate] INT");
		info.add("alter table [email_master] add column [sending] VARCHAR,[isDuoTitle] VARCHAR");
		info.add("alter table [mail] add column [isDuoTitle] VARCHAR,[picturepath] MEMO,[eml_file] MEMO");
		info.add("alter table [userSet] add column [isRepeatSend] INT");
		
		for(int i = 0;i < info.size();i ++){
			try {
				if(stmt != null) stmt.close(); // 上一轮的语句
				stmt = con.createStatement();
				stmt.execute(info.get(i).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			stmt.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	public void createTable(){
		Statement stmt = null;
		
		Connection con = ConnectionDatabase.connectAccess();
		List info = new ArrayList();
		// COUNTER makes varid and id auto-numbered primary keys, so inserts into these tables need
		// not supply them.
		info.add("Create TABLE [ContextVariable]([varid] COUNTER NOT NULL PRIMARY KEY, [varname] VarChar, [varvalue] VarChar)");
		info.add("Create TABLE [mailSize]([id] COUNTER NOT NULL PRIMARY KEY, [contextsize] INT, [contextdate] VarChar)");
		
		for(int i = 0;i < info.size();i ++){
			try {
				if(stmt != null) stmt.close(); // 上一轮的语句
				stmt = con.createStatement();
				stmt.execute(info.get(i).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			stmt.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateDate(){
		Session session = HibernateUtils.getSession();
		/* 设置DomainAdmin表的isRepeatSend、iscontext、iscontextdate字段值 */
		String domainAdminHql = "update DomainAdmin set isRepeatSend=0,iscontext=1,iscontextdate=7";
		/*邮件分组已增加邮件是否以多个邮件标题来区分*/
		String masterHql = "update email_master set isDuoTitle=no";
		/*邮件箱已增加邮件是否以多个邮件标题来区分*/
		String mailHql = "update Mail set isDuoTitle=no";
		// All three updates share one try, so an exception in any of them skips the remaining
		// updates and the commit.
		try {
			session.createQuery(domainAdminHql).executeUpdate();
			session.createQuery(masterHql).executeUpdate();
			session.createQuery(mailHql).executeUpdate();
			session.beginTransaction().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(session);
	}
}
