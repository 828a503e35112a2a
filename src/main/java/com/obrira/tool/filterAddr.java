/*
 * Imports a batch of Address records for the logged-in user. removeRepeadAddr drops entries whose
 * trimmed email repeats within the batch and passes the list and that count to enterAddr.
 * enterAddr checks each email's format, skips addresses the user already stores, and flags
 * unsubscribed ones. It inserts the rest in one JDBC batch and returns display strings plus
 * counters. saveAddressInfo appends one line to a daily log file under the web application's log
 * directory. All three read request or session state from Struts, so they must run inside an
 * action request.
 */
package com.obrira.tool;

import com.obrira.entity.Address;
import com.obrira.entity.DomainAdmin;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SystemLogClass;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.struts2.ServletActionContext;
import org.hibernate.Session;

public class filterAddr {

	/**
	 * 去除地址中的重复元素
	 */
	public static List removeRepeadAddr(List<Address> listAddr) throws Exception {
			int repeatAddrCount = 0;
			// The inner loop walks backward from the end down to i+1, so removing index j never
			// shifts the entries still to be checked; [a,b,a,a] loses indices 3 and 2, giving
			// [a,b] and a count of 2.
			for (int i = 0; i < listAddr.size() - 1; i++) {
				String email = listAddr.get(i).getEmail().trim();
				for (int j = listAddr.size() - 1; j > i; j--) {
					String other = listAddr.get(j).getEmail().trim();
					if (other == null)
						other = "";
					if (email.equals(other)) {
						repeatAddrCount++;
						listAddr.remove(j);
					}
				}
			}
			return enterAddr(listAddr, repeatAddrCount);

	}

	/**
	 *  将地址存入到数据库中	
	 */
	public static List enterAddr(List<Address> listAddr, int repeatAddrCount) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int successAddrCount = 0;
		int errorAddrCount = 0;
		int tuiDingAddrCount = 0;//过滤退订
		Session session = null;
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		session = HibernateUtils.getSession();
		Connection con = null;
		PreparedStatement ps = null;
		try {// 出错时也关闭语句、连接和会话 (见 finally)
		// These are the emails this user already stores; they are later compared by exact string
		// against each untrimmed batch email.
		String sql = "select add.email from Address add where  add.userName=:userName";
		List<String> address = session.createQuery(sql)
				.setParameter("userName", String.valueOf(sess.get("userName"))).list();
		
		//取得退订的地址
		String findHql = "select address from singTuiDing";
		List<String> tuiList = session.createQuery(findHql).list();
		
		//取得域名信息，获取是否全局重复设定
		String sqlDomainAdmin="from DomainAdmin";
		// Only the first DomainAdmin row is read, and get(0) requires that at least one row
		// exists.
		DomainAdmin da=(DomainAdmin)session.createQuery(sqlDomainAdmin).list().get(0);

		List<Address> addres = new ArrayList<Address>();
		List<String> listUserAndName = new ArrayList<String>();//存储地址的Email和name（以逗号分隔），供前台页面显示用

		// Each record ends in one outcome: a format error, a repeat of a stored address, or
		// insertion, possibly marked as unsubscribed.
		for (int i = 0; i < listAddr.size(); i++) {
			/*** 判断地址格式是否正确 */
			Pattern p = Pattern
					.compile("^([a-z0-9A-Z]+[_\\-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
			// The local part must be alphanumeric runs joined by single "_", "-" or "." characters
			// and must end alphanumeric. The domain must be labels with at most one inner hyphen
			// each, followed by a TLD of two or more letters.
			Matcher m = p.matcher(listAddr.get(i).getEmail());
			if (m.matches()) {
				/*** 过滤重复地址 */
				boolean isrepeat = false;
				for (int j = 0; j < address.size(); j++) {
					if (address.get(j).equals(listAddr.get(i).getEmail())) {
						repeatAddrCount++;
						//判断是否全局过滤
						isrepeat = true;
						// When isRepeatSend is 0, a stored repeat still appears in the display
						// list even though it is not inserted again.
						if(da.getIsRepeatSend()==0){
							listUserAndName.add(listAddr.get(i).getEmail() + "," + listAddr.get(i).getName());
						}
						break;
					}
				}
				if (!isrepeat) {
					/*** 过滤退订地址*/
					for (int e = 0; e < tuiList.size(); e++) {
						if (tuiList.get(e).equals(listAddr.get(i).getEmail())) {
							tuiDingAddrCount++;
							// Unsubscribed addresses are still inserted, with state "1", so they
							// count toward both the unsubscribed and the success totals.
							listAddr.get(i).setUnsubscribeState("1");
							break;
						}
					}
					listAddr.get(i).setAddDate(sdf.format(new Date()));
					listAddr.get(i).setSendNum(0);
					addres.add(listAddr.get(i));//存储没有重复的地址
					listUserAndName.add(listAddr.get(i).getEmail() + "," + listAddr.get(i).getName());//存储地址的Email和name,以便在导入结束后显示
					//记录日志
					SystemLogClass.writeSysLog("Insert Address", "Insert to:"	+ listAddr.get(i).getEmailTypeName().trim(),"INSERT SUCCESS");
				}
			} else {
				errorAddrCount++;
			}
		}

		/*** 将数据批量插入到数据库中 */
		con = ConnectionDatabase.connectAccess();
		// With auto-commit off, the batch insert and the domain update become visible together at
		// commit().
		con.setAutoCommit(false);
		String insql = "insert into address (userName,emailTypeName,addDate,email,name,unsubscribeState) values(?,?,?,?,?,?)";
		ps = con.prepareStatement(insql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for (int j = 0; j < addres.size(); j++) {
			ps.setString(1, (String) sess.get("userName"));
			ps.setString(2, addres.get(j).getEmailTypeName().trim());
			ps.setString(3, sdf.format(new Date()));
			ps.setString(4, addres.get(j).getEmail().trim());
			ps.setString(5, addres.get(j).getName().trim());
			ps.setString(6, addres.get(j).getUnsubscribeState());// 退订的地址为 "1"
			ps.addBatch();
			successAddrCount++;
			System.out.println("导入第" + j + "条地址!!!");
		}
		if (!addres.isEmpty())
			ps.executeBatch();
		ps.close();
		// This sets the session domain on every row of this user that has none, which includes the
		// rows just inserted.
		ps = con.prepareStatement("update address set domain=? where userName=? and domain is null");// UserPro按域名统计
		ps.setString(1, (String) sess.get("domain"));
		ps.setString(2, (String) sess.get("userName"));
		ps.executeUpdate();
		con.commit();

		// Counter order is success, format errors, repeats (in-batch duplicates plus
		// already-stored addresses), then unsubscribed.
		List<Integer> listCount = new ArrayList<Integer>();
		listCount.add(successAddrCount);
		listCount.add(errorAddrCount);
		listCount.add(repeatAddrCount);
		listCount.add(tuiDingAddrCount);//退订的地址
		// Index 0 holds the "email,name" strings shown after import, and index 1 holds the counter
		// list.
		List enterResult = new ArrayList();
		enterResult.add(listUserAndName);
		enterResult.add(listCount);
		return enterResult;
		} finally {
			if (ps != null)
				ps.close();
			if (con != null)
				con.close();
			HibernateUtils.closeSessionFactory(session);
		}
	}

	/**
	 * 记录操作的日志
	 */
	public static void saveAddressInfo(String domain, String userName,
			String name, String typename, String date, String type) {
		// 记录操作信息
		String temp = ServletActionContext.getRequest().getRealPath(
				"/log/systemlog/");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// The file is named by the current date as yyyy-MM-dd.log, so each day's entries go to
		// their own file.
		File file = new File(temp + "/" + sdf1.format(new Date()) + ".log");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException r) {

			}
		}
		// The file is opened in append mode, and any write error is caught and ignored, so logging
		// never interrupts the caller.
		try (FileWriter w = new FileWriter(file, true)) {
			w
					.write(date + "  [" + domain + "]" + "  [" + userName
							+ "]" + "  status:" + type + "  email:" + name
							+ "  addressTypeName:" + typename + "\r\n");
		} catch (Exception e) {

		}
	}

}
