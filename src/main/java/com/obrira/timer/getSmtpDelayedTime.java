/*
 * Timer task that copies three tables from the database reached through
 * ConnectionDatabase.connectSQL into local tables: SMTP limit settings, SMTP names and SMTP
 * exception entries. Each source row is looked up in the Hibernate session by its key column. A
 * missing row is inserted through a new connectAccess1 connection; only existing limit settings
 * are updated in place. The three passes share one Statement, ResultSet and connection, and the
 * connection is closed after the third pass.
 */
package com.obrira.timer;

import com.obrira.entity.smtpServiceSet;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class getSmtpDelayedTime extends TimerTask {

	@Override
	public void run() {
		Session session = HibernateUtils.getSession();
		Connection conn = ConnectionDatabase.connectSQL();
		String sql = "select * from smtpServiceSet";
		PreparedStatement ps = null;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// An SQLException in this first pass ends only this pass; the name and exception
			// passes still run.
			while (rs.next()) {
				String smtp = rs.getString("smtpService");
				String accsql = "from smtpServiceSet where smtpService=:smtpService";
				List<smtpServiceSet> smtpSetInfo = session.createQuery(accsql).setParameter("smtpService", smtp).list();
				// The insert copies all six columns as strings, and opens and closes a
				// connectAccess1 connection for each missing row.
				if(smtpSetInfo.size() == 0){
					Connection con = ConnectionDatabase.connectAccess1();
					String insql = "insert into smtpServiceSet (smtpService,smtpTenMinute1Num,smtpTenMinute1Time,smtpOneHourNum,smtpOneHourTime,smtpOneDayNum) values(?,?,?,?,?,?)";
					try {
						ps = con.prepareStatement(insql);
						ps.setString(1, rs.getString("smtpService"));
						ps.setString(2, rs.getString("smtpTenMinute1Num"));
						ps.setString(3, rs.getString("smtpTenMinute1Time"));
						ps.setString(4, rs.getString("smtpOneHourNum"));
						ps.setString(5, rs.getString("smtpOneHourTime"));
						ps.setString(6, rs.getString("smtpOneDayNum"));
						ps.executeUpdate();
						ps.close();con.close();;
					} catch (Exception e) {
						System.out.println("插入SMTP设置败");
						e.printStackTrace();
					} finally {
						ConnectionDatabase.close(con);
					}	
				}else{
					// Only the three count columns are refreshed, read with getInt and joined into
					// the HQL text; the two time columns keep their local values.
					String updateHql = "update smtpServiceSet set smtpTenMinute1Num="+rs.getInt("smtpTenMinute1Num")+",smtpOneHourNum="+rs.getInt("smtpOneHourNum")+",smtpOneDayNum="+rs.getInt("smtpOneDayNum")+"where smtpService=:smtpService";
					try {
						Transaction tra = session.beginTransaction();
						session.createQuery(updateHql).setParameter("smtpService", rs.getString("smtpService")).executeUpdate();
						tra.commit();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("更新出错!!!!");
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 String remoteSmtpSql = "select * from singsmtpinfo";
		 try {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(remoteSmtpSql);
				// Names already present locally are left as they are, since this pass has no
				// update branch.
				while (rs.next()) {
					String ycsmtpname = rs.getString("smtpname");
					String localSmtpHql = "from smtpinfo where smtpname=:smtpname";
					List bdsmtp = session.createQuery(localSmtpHql).setParameter("smtpname", ycsmtpname).list();
					if(bdsmtp.size() == 0){
						Connection con = ConnectionDatabase.connectAccess1();
						String insertSql = "insert into smtpinfo(smtpname) values(?)";
						try {
							ps = con.prepareStatement(insertSql);
							ps.setString(1, ycsmtpname);
							ps.executeUpdate();
							ps.close();con.close();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							ConnectionDatabase.close(con);
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 //获取服务器异常信息
		 String remoteExceptionSql = "select * from singSmtpException";
		 try {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(remoteExceptionSql);
				// Entries are keyed on smtpExcep alone, so a changed doing or exppoint for an
				// existing entry is not copied.
				while (rs.next()) {
					String expinfo = rs.getString("smtpExcep");
					String expdoing = rs.getString("doing");
					String exppoints = rs.getString("exppoint");
					String localExceptionHql = "from smtpException where smtpExcep=:smtpExcep";
					List bdsmtp = session.createQuery(localExceptionHql).setParameter("smtpExcep", expinfo).list();
					if(bdsmtp.size() == 0){
						Connection con = ConnectionDatabase.connectAccess1();
						String insertSql = "insert into smtpException(smtpExcep,doing,exppoint) values(?,?,?)";
						try {
							ps = con.prepareStatement(insertSql);
							ps.setString(1, expinfo);
							ps.setString(2, expdoing);
							ps.setString(3, exppoints);
							ps.executeUpdate();
							ps.close();con.close();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							ConnectionDatabase.close(con);
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The source connection is closed only here, after all three passes have used it.
				ConnectionDatabase.close(conn);
			}
		HibernateUtils.closeSessionFactory(session);
	}



}
