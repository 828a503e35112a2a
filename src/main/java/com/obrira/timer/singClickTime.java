/*
 * Pulls data from the remote database for the first DomainAdmin's romdom into local storage in
 * three steps. First, it copies remote singTuiDing rows whose address is missing locally,
 * inserting them through connectAccess1 and setting unsubscribeState '1' on a matching Address.
 * Next, it replaces the whole local clickInfo table with that romdom's remote singReadInfo rows.
 * Last, it writes the click total and person count into tongjiInfo. An exception in any step that
 * is not caught per row ends the run at the outer catch, and the remaining steps are skipped.
 */
package com.obrira.timer;

import com.obrira.entity.DomainAdmin;
import com.obrira.entity.clickInfo;
import com.obrira.entity.singTuiDing;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class singClickTime extends TimerTask {
	/**
	 * Reloaded from DomainAdmin on each run; only its first entry is used.
	 */
	private List<DomainAdmin> userinfo;
	private List<clickInfo> clickinfo;

	public List<DomainAdmin> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<DomainAdmin> userinfo) {
		this.userinfo = userinfo;
	}

	public List<clickInfo> getClickinfo() {
		return clickinfo;
	}

	public void setClickinfo(List<clickInfo> clickinfo) {
		this.clickinfo = clickinfo;
	}

	@Override
	public void run() {
		System.out.println("定时点击定时器运行!!!!!");
		Session session = HibernateUtils.getSession();
		Connection conn = ConnectionDatabase.connectSQL();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "from DomainAdmin";
		try {
			userinfo = session.createQuery(sql).list();
			// An empty DomainAdmin table makes get(0) throw, and the outer catch then skips the
			// whole run.
			String userRondom = userinfo.get(0).getRomdom();
			// 同步远程退订信息
			String tuiDingHql = "from singTuiDing";
			// Loaded once before the loop, so rows inserted during this loop are not part of the
			// comparison.
			List<singTuiDing> tuiDingInfo = session.createQuery(tuiDingHql).list();
			String remoteTuiDingSql = "select * from singTuiDing where userRondom=?";
			PreparedStatement tuiDingQuery = conn.prepareStatement(remoteTuiDingSql);
			tuiDingQuery.setString(1, userRondom);
			rs = tuiDingQuery.executeQuery();
			while (rs.next()) {
				boolean found = false;
				System.out.println(rs.getString("address"));
				// 判断退订信息中是否含有此邮箱
				for (int i = 0; i < tuiDingInfo.size(); i++) {
					System.out.println(tuiDingInfo.get(i).getAddress());
					// An exact, case-sensitive match on address is what counts as already present.
					if (rs.getString("address").equals(
							tuiDingInfo.get(i).getAddress())) {
						found = true;
						break;
					}
				}
				// 如果此条数据中没有此邮箱地址 则添加此条数据
				if (!found) {
					String insertSql = "insert into singTuiDing (userRondom,address,tuidingdate,reason,isdel) values(?,?,?,?,?)";

					Connection cons = null;
					try {
						cons = ConnectionDatabase.connectAccess1();
						ps = cons.prepareStatement(insertSql);
						ps.setString(1, rs.getString("userRondom"));
						ps.setString(2, rs.getString("address"));
						ps.setString(3, rs.getString("tuidingdate"));
						ps.setString(4, rs.getString("reason"));
						// Copied rows are stored with isdel set to 1.
						ps.setInt(5, 1);

						ps.executeUpdate();
						ps.close();
						cons.close();
						System.out.println(rs.getString("address"));
						String addressHql = "from Address where email=:email";
						// The unsubscribe flag is set only when a local Address with that email
						// exists.
						List address = session.createQuery(addressHql).setString("email", rs.getString("address")).list();
						if(address.size()!=0){
							String updateHql = "update Address set unsubscribeState='1' where email=:email";
							Transaction tra1 = session.beginTransaction();
							session.createQuery(updateHql).setString("email", rs.getString("address")).executeUpdate();
							tra1.commit();
						}
					} catch (Exception e) {
						System.out
								.println("退订信息插入本地数据库错误!!!");
						e.printStackTrace();
					} finally {
						ConnectionDatabase.close(cons);
					}
				}

			}
			// 开始查询点击信息
			String sqlcli = "select * from singReadInfo where singUserRom=?";
			PreparedStatement readQuery = conn.prepareStatement(sqlcli);
			readQuery.setString(1, userinfo.get(0).getRomdom());
			rs = readQuery.executeQuery();
			int clickTols = 0;
			int clickPersons = 0;
			String delsql = "delete clickInfo where 1=1 ";
			Transaction tra = session.beginTransaction();
			// The delete runs only after the remote read has succeeded, and the table is then
			// fully rebuilt from the result set.
			session.createQuery(delsql).executeUpdate();
			tra.commit();
			while (rs.next()) {

				String insql = "insert into clickInfo (singName,singReadMailMark,singReadIP,singReadDate,singClickTol,singFrom,singUserRom) values(?,?,?,?,?,?,?)";
				Connection con = null;
				try {
					// The parse comes before the insert, so a non-numeric singClickTol skips that
					// row's insert, while clickPersons is still incremented. Example: rows with
					// "3" and "5" give clickTols 8 and clickPersons 2.
					clickTols += Integer.parseInt(rs.getString("singClickTol"));

					con = ConnectionDatabase.connectAccess1();
					ps = con.prepareStatement(insql);
					ps.setString(1, rs.getString("singName"));
					ps.setString(2, rs.getString("singReadMailMark"));
					ps.setString(3, rs.getString("singReadIP"));
					ps.setString(4, rs.getString("singReadDate"));
					ps.setString(5, rs.getString("singClickTol"));
					ps.setString(6, rs.getString("singFrom"));
					ps.setString(7, rs.getString("singUserRom"));

					ps.executeUpdate();
					ps.close();
					con.close();

				} catch (Exception e) {
					System.out
							.println("点击插入本地数据库错误!!!");
					e.printStackTrace();
				} finally {
					ConnectionDatabase.close(con);
				}
				clickPersons++;
			}
			// 更新点击总人数和点击总数
			String updatesql = "update tongjiInfo set clickTol=" + clickTols
					+ ",clickPerson=" + clickPersons + "";
			Transaction tra3 = session.beginTransaction();
			session.createQuery(updatesql).executeUpdate();
			tra3.commit();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("定时获取本地用户失败!!!!!!!");
		} finally {
			ConnectionDatabase.close(conn);
		}

		HibernateUtils.closeSessionFactory(session);
	}
}
