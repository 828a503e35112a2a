/*
 * Timer task that copies settings and lookup rows from the database reached through
 * ConnectionDatabase.connectSQL into the Hibernate-mapped store, then deletes old address-book
 * entries. One Hibernate session and one SQL connection are opened at the start. The connection is
 * closed once the copy steps end, and the session is closed after the delete step. The copy steps
 * set the send-size limit and the system mark on DomainAdmin and add missing noFuheDate names. The
 * delete step removes Address rows whose add date is at or before a cutoff taken from each
 * DomainAdmin row with isaddrclearset 'true'.
 */
package com.obrira.timer;

import com.obrira.entity.Address;
import com.obrira.entity.DomainAdmin;
import com.obrira.entity.noFuheDate;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.DateFormat;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DelayedTime extends TimerTask {

	@Override
	public void run() {
		Session session = HibernateUtils.getSession();
		Connection conn = ConnectionDatabase.connectSQL();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Statement stmt = null;
		String username = "";
		String adminHql = "from DomainAdmin";
		List<DomainAdmin> domaininfo = session.createQuery(adminHql).list();
		// Only the first DomainAdmin row is used, and its romdom selects the singInfo rows; an
		// empty DomainAdmin table skips both settings steps below.
		if (domaininfo.size() != 0) {
			username = domaininfo.get(0).getRomdom();
			String singInfoSql = "select * from singInfo where romdom=?";
			try {
				ps = conn.prepareStatement(singInfoSql);
				ps.setString(1, username);
				rs = ps.executeQuery();
				while (rs.next()) {
					int sendBigNum = rs.getInt("sendBigNum");//获取当前用户设置的发送邮件的大小
					int bigNum = domaininfo.get(0).getSendBigNum();//获取管理员设置的上传邮件的大小
					// The HQL update has no where clause, so every DomainAdmin row gets the
					// singInfo value. bigNum comes from the list loaded at the start, so each
					// matching singInfo row whose value differs triggers its own update.
					if(bigNum != sendBigNum){
						//说明管理前服务器的邮件上传的大小已改变,将管理服务器的大小重新设置
						String sendBigNumHql = "update DomainAdmin set sendBigNum="+sendBigNum;
						Transaction tra = session.beginTransaction();
						session.createQuery(sendBigNumHql).executeUpdate();
						tra.commit();
						
					}
				}	
				// A second session carries the system-mark update and is closed in the finally
				// below, while the outer session stays open for the rest of run.
				Session session001 = HibernateUtils.getSession();
				String findHql003 = "select * from singSysInfo";
				try {
					stmt = conn.createStatement();
					rs = stmt.executeQuery(findHql003);
					while (rs.next()) {
						String sysinfo = rs.getString("sysbiao");
						// A null local espeed counts as different. domaininfo is not reloaded, so
						// each differing singSysInfo row rewrites espeed on all DomainAdmin rows,
						// and the last such row's sysbiao is the value that remains.
						if(domaininfo.get(0).getEspeed() != null && domaininfo.get(0).getEspeed().equals(sysinfo)){
							continue;
						}else{
							//说明服务器的系统标识已改变,将本地的系统标识重新设置
							String updateHql002 = "update DomainAdmin set espeed=:espeed";
							Transaction tra002 = session001.beginTransaction();
							session001.createQuery(updateHql002).setParameter("espeed", sysinfo).executeUpdate();
							tra002.commit();
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					HibernateUtils.closeSessionFactory(session001);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// This list is loaded before the connection is closed; isaddrclearset is compared with the
		// text 'true'.
		String hcql = "from DomainAdmin s where s.isaddrclearset='true'";
		List<DomainAdmin> userclearset = session.createQuery(hcql).list();
		String localNamesHql = "from noFuheDate";
		List<noFuheDate> info = session.createQuery(localNamesHql).list();
		String remoteNamesSql = "select * from noFuheDate";
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(remoteNamesSql);
			// When the Hibernate list is empty, every source name is inserted without comparison.
			// Otherwise a name is inserted only if no listed row has an equal nofuheName. The list
			// is read once, so a new name that appears twice in the source is inserted twice; each
			// insert opens and closes its own connectAccess1 connection.
			while (rs.next()) {
				if(info.size() == 0){
					Connection cons = ConnectionDatabase.connectAccess1();
					String insertSql = "insert into noFuheDate(nofuheName) values(?)";
					ps = cons.prepareStatement(insertSql);
					ps.setString(1, rs.getString("nofuheName"));
					ps.executeUpdate();
					ps.close();
					cons.close();
				}else{
					int isHave = 0;
					for(int i = 0;i<info.size();i++){
						if(rs.getString("nofuheName").equals(info.get(i).getNofuheName())){
							isHave++;
							break;
						}
					}
					if(isHave == 0){
						Connection cons = ConnectionDatabase.connectAccess1();
						String insertSql = "insert into noFuheDate(nofuheName) values(?)";
						ps = cons.prepareStatement(insertSql);
						ps.setString(1, rs.getString("nofuheName"));
						ps.executeUpdate();
						ps.close();
						cons.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connectSQL connection is closed here, before the delete step, which uses only
			// the Hibernate session.
			ConnectionDatabase.close(conn);
		}
		if (userclearset.size() != 0) {
			for (int i = 0; i < userclearset.size(); i++) {
				//获取用户设置的删除天数
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				// nowDate is taken per user, so the cutoff is recomputed for each one; users with
				// an empty addrclearset are skipped below.
				String nowDate = df.format(new Date());// 当前时间
				if(userclearset.get(i).getAddrclearset() == "" || userclearset.get(i).getAddrclearset().length() < 1){
					continue;
				}
				// One day is added to the setting: with addrclearset "30", delDate is 31 and -31
				// is passed as the day offset from nowDate. A non-numeric setting throws
				// NumberFormatException, which run does not catch.
				int delDate = Integer.parseInt(userclearset.get(i).getAddrclearset(), 10) + 1;
				//从地址库表查出该用户下的所有地址
				String addressHql = "from Address addr where addr.userName=:userName";
				List<Address> addressinfo = session.createQuery(addressHql).setParameter("userName", userclearset.get(i).getUserName()).list();
				if(addressinfo.size() != 0){
					for(int j = 0;j < addressinfo.size();j++){
						Date AddressaddDate = null;
						Date dates = null;
						try {
							AddressaddDate = df.parse(addressinfo.get(j).getAddDate());
							 dates = df.parse(DateFormat.nDaysAfterOneDateString(nowDate, -delDate));
						} catch (ParseException e) {
							e.printStackTrace();
							continue;// an add date it cannot read keeps the address
						}
						
						// compareTo is below 1 when the add date is before or equal to the cutoff,
						// so both cases are deleted. Each delete runs in its own transaction, and
						// a failed delete is printed without stopping the loop.
						if(AddressaddDate.compareTo(dates) < 1){
							int AddressID =  addressinfo.get(j).getId();
							try {
								String deleteHql = "delete Address where id="+AddressID;
								Transaction tra = session.beginTransaction();
								session.createQuery(deleteHql).executeUpdate();
								tra.commit();
								System.out.println("用户为"+userclearset.get(i).getUserName()+"ID"+AddressID+"记录已删除");
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("历史地址删除失败");
							}
						}else{
							System.out.println(userclearset.get(i).getUserName()+"-------");
							System.out.println("用户"+userclearset.get(i).getUserName()+"没有需要删除的地址");
						}
						
					}	
				}else{
					System.out.println("地址库里没有需要定时删除的数据");
				}
		
			}
			
		}else{
			System.out.println("没有用户设置自动删除地址");
		}
		HibernateUtils.closeSessionFactory(session);
	}

}
