/*
 * Struts2 action that manages a logged-in user's address lists (Projects rows), the addresses
 * filed under them, and the shared singTuiDing unsubscribe table. Most request methods read the
 * user from the ActionContext session map under "userName", open a Hibernate session from
 * HibernateUtils, run HQL, fill fields such as address, addessTypes, pageCount and currPageData
 * for the view, hand the session back to HibernateUtils and return a result name. Some writes go
 * through plain JDBC connections from ConnectionDatabase instead. Paging state arrives with each
 * request in pageCurr (1-based), psize and emailTypeName, and every paging method recounts the
 * rows and recomputes pageCount from scratch. The delete methods call currentPage afterwards so
 * the view gets a refreshed page.
 */
package com.obrira.action;

import com.obrira.entity.Address;
import com.obrira.entity.AddressType;
import com.obrira.entity.DaySendNum;
import com.obrira.entity.Mail;
import com.obrira.entity.Projects;
import com.obrira.entity.email_detail;
import com.obrira.tool.TransCode;
import com.obrira.tool.filterAddr;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SystemLogClass;
import com.obrira.util.createAndDeleteFile;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Request parameters are bound into the fields below through their setters, and the view reads the
 * results back through the getters, so one instance carries the state of a single request.
 */
public class AddressAction extends ActionSupport {

	private String tip;
	/**
	 * "all", null or "" selects every address of the user; any other value is matched against
	 * Address.emailTypeName. createEmailType and moveToDir instead pass it through
	 * TransCode.Convert and use it as a list name.
	 */
	private String emailTypeName = "all";
	/**
	 * Holds the user's Projects rows; execute also sets massNumber on each one to its address
	 * count.
	 */
	private List addessTypes;
	private AddressType addrt;
	/**
	 * Element type depends on the method: Address rows for the paging and search methods,
	 * email_detail rows in searchWriterAddr, singTuiDing rows in the unsubscribe listing methods.
	 */
	private List address;
	private Address addr;
	private Mail mail;
	/**
	 * Reused by several methods: newline-separated import lines in addEmail, one address in
	 * addunsubscribe, and the search keyword in addsearchh.
	 */
	private String emails;
	/**
	 * Comma-separated Address ids, consumed by delEmails and moveToDir.
	 */
	private String ides;
	private String emailMark;
	private List projects; // 项目
	/**
	 * Filled from today's DaySendNum row; mailAddrNum and daySendNum below are only set through
	 * their setters and are copied into the session as they stand.
	 */
	private int todaySendNum = 0;
	private int mailAddrNum = 0;
	private int daySendNum = 0;
	private String subDate;
	private String name;
	private String proName;
	private String proId;
	private String oldProName;
	private String isunsubscribEemail;
	/**
	 * Rows per page for the psize-based methods. It is used as a divisor, so a value of 0 makes
	 * the page-count step throw ArithmeticException.
	 */
	private int psize = 10;
	private int pageCount = 0;
	/**
	 * 1-based number of the page the view is showing; nextPage, upPage and currentPage derive
	 * their row offset from it.
	 */
	private int pageCurr = 1;
	/**
	 * Only printed in nextPage; it takes no part in any offset.
	 */
	private int nextpages = 0;
	/**
	 * Holds the integers 0 to pageCount-1, one per page, so the view can iterate over page links.
	 */
	private List currPageData;
	private String updateProName;
	/**
	 * id_master value used by searchWriterAddr to pick email_detail rows.
	 */
	private int toes;
	/**
	 * One address for delunsubscribe, or a comma-separated list for delListunsubscribe.
	 */
	private String delAddress;
	private String reason;

	public String getDelAddress() {
		return delAddress;
	}

	public void setDelAddress(String delAddress) {
		this.delAddress = delAddress;
	}

	public int getToes() {
		return toes;
	}

	public void setToes(int toes) {
		this.toes = toes;
	}

	public String getUpdateProName() {
		return updateProName;
	}

	public void setUpdateProName(String updateProName) {
		this.updateProName = updateProName;
	}

	public List getCurrPageData() {
		return currPageData;
	}

	public void setCurrPageData(List currPageData) {
		this.currPageData = currPageData;
	}

	public int getNextpages() {
		return nextpages;
	}

	public void setNextpages(int nextpages) {
		this.nextpages = nextpages;
	}

	public int getPageCurr() {
		return pageCurr;
	}

	public void setPageCurr(int pageCurr) {
		this.pageCurr = pageCurr;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPsize() {
		return psize;
	}

	public void setPsize(int psize) {
		this.psize = psize;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getOldProName() {
		return oldProName;
	}

	public void setOldProName(String oldProName) {
		this.oldProName = oldProName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubDate() {
		return subDate;
	}

	public void setSubDate(String subDate) {
		this.subDate = subDate;
	}

	public Mail getMail() {
		return mail;
	}

	public void setMail(Mail mail) {
		this.mail = mail;
	}

	public int getTodaySendNum() {
		return todaySendNum;
	}

	public void setTodaySendNum(int todaySendNum) {
		this.todaySendNum = todaySendNum;
	}

	public int getMailAddrNum() {
		return mailAddrNum;
	}

	public void setMailAddrNum(int mailAddrNum) {
		this.mailAddrNum = mailAddrNum;
	}

	public int getDaySendNum() {
		return daySendNum;
	}

	public void setDaySendNum(int daySendNum) {
		this.daySendNum = daySendNum;
	}

	public List getProjects() {
		return projects;
	}

	public void setProjects(List projects) {
		this.projects = projects;
	}

	public String getEmailMark() {
		return emailMark;
	}

	public void setEmailMark(String emailMark) {
		this.emailMark = emailMark;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getIdes() {
		return ides;
	}

	public void setIdes(String ides) {
		this.ides = ides;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}

	public List getAddress() {
		return address;
	}

	public void setAddress(List address) {
		this.address = address;
	}

	public List getAddessTypes() {
		return addessTypes;
	}

	public void setAddessTypes(List addessTypes) {
		this.addessTypes = addessTypes;
	}

	public AddressType getAddrt() {
		return addrt;
	}

	public void setAddrt(AddressType addrt) {
		this.addrt = addrt;
	}

	public String getEmailTypeName() {
		return emailTypeName;
	}

	public String getIsunsubscribEemail() {
		return isunsubscribEemail;
	}

	public void setIsunsubscribEemail(String isunsubscribEemail) {
		this.isunsubscribEemail = isunsubscribEemail;
	}

	public void setEmailTypeName(String emailTypeName) {
		this.emailTypeName = emailTypeName;
	}

	/**
	 * Message for the view. addunsubscribe sets "1" or "2" as a status code, and unsubscribeEmail
	 * turns the value "addok" into a success text.
	 */
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Builds addessTypes from the user's Projects and, with one count query per project, sets each
	 * project's massNumber to the number of Address rows whose emailTypeName equals its proName
	 * for this user.
	 */
	public String execute() {
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		addessTypes = new ArrayList();
		String hql = "from Projects at where at.userName='"
				+ sess.get("userName") + "'";
		List<Projects> list = session.createQuery(hql).list();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Projects atype = list.get(i);
				// Bound parameters, so a list name containing quotes is matched literally.
				String hql2 = "select count(email) from Address where emailTypeName =?"
						+ " and userName=?";
				List list1 = session.createQuery(hql2)
						.setString(0, atype.getProName())
						.setString(1, (String) sess.get("userName")).list();
				int addrCount = 0;
				if (list1 != null) {
					// A count query returns a single row whose value is a Long; appending "" turns
					// it into text that parseInt reads back, e.g. 42L becomes 42.
					addrCount = Integer.parseInt(list1.get(0) + "");
				}
				atype.setMassNumber(addrCount);
				addessTypes.add(atype);
			}
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 建類別 */
	public String createEmailType() {
		// Inserts a Projects row for the user with the converted emailTypeName and the current
		// time, then creates the list's folder under the web app's accounts directory.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Connection con = ConnectionDatabase.connectAccess();
		PreparedStatement ps = null;
		String insql = "insert into projects (userName,proName,createDate) values(?,?,?)";
		try {
			// Auto-commit is turned off so the insert only becomes visible at commit, and any
			// SQLException rolls it back.
			con.setAutoCommit(false);
			ps = con.prepareStatement(insql);
			ps.setString(1, (String) sess.get("userName"));
			ps.setString(2, TransCode.Convert(emailTypeName));
			ps.setString(3, sdf.format(new Date()));
			ps.executeUpdate();
			con.commit();
		} catch (SQLException e) {
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			try {
				ps.close();
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// 目录
		String newpro = ServletActionContext.getServletContext().getRealPath(
				"/accounts//" + sess.get("userName") + "/"
						+ TransCode.Convert(emailTypeName)); // 新建项目路径	
		// The folder is created only when it does not exist yet and isInside confirms it lies
		// within accounts/<user>, so a name that resolves outside that folder (for example one
		// containing "..") gets no directory, though the database row has already been inserted.
		File file = new File(newpro);
		System.out.println("项目名路径：" + newpro + "==" + !(file.exists()));
		if (!(file.exists()) && createAndDeleteFile.isInside(file, new File(
				ServletActionContext.getServletContext().getRealPath(
						"/accounts//" + sess.get("userName"))))) {// 只建在用户的文件夹内
			file.mkdirs();
		}

		SystemLogClass.writeSysLog("Create address type ", "Address Type is:"
				+ TransCode.Convert(emailTypeName), "CREATE\tSUCCESS");
		return "success";
	}

	/* 修改地址分類 */
	public String modifyAddressType() {
		// Renames the user's project identified by proId to updateProName and carries the new name
		// over to that user's Mail and Address rows and the list's folder, all inside one
		// Hibernate transaction.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		String modiDate = sdf.format(new Date());
		System.out.println(updateProName);
		String queryHql = "from Projects at where  at.id=:projectId"
				+ " and at.userName='" + sess.get("userName") + "' ";
		String hqlB = "update Projects pj set pj.proName=:newName"
				+ ",modifyDate='" + modiDate + "' where pj.userName='"
				+ sess.get("userName") + "' and pj.id=:projectId";

		try {
			// A missing or non-numeric proId throws here, is caught below, and leaves result
			// unset, so nothing is renamed.
			int projectId = Integer.parseInt(proId.trim());

			Transaction tra = session.beginTransaction();

			// Loading the project with the user condition keeps the rename limited to the caller's
			// own lists; if nothing matches, no update runs and no commit happens.
			List list = session.createQuery(queryHql)
					.setParameter("projectId", projectId).list();
			// 更新分類表
			if (list != null && list.size() > 0) {
				// The entity is loaded before the bulk update, and an HQL executeUpdate does not
				// refresh already-loaded objects, so proj.getProName() below still returns the old
				// name used to find the dependent rows.
				Projects proj = (Projects) list.get(0);
				session.createQuery(hqlB).setParameter("newName", updateProName)
						.setParameter("projectId", projectId)
						.executeUpdate();
				// 更新郵件表的項目
				String queryHqlMail = "from Mail ma where ma.proName=?"
						+ " and ma.userName=?";
				List listMail = session.createQuery(queryHqlMail)
						.setString(0, proj.getProName())
						.setString(1, (String) sess.get("userName")).list();

				// Each Mail row is changed through the session, so the change is flushed when tra
				// commits.
				if (listMail != null && listMail.size() > 0) {
					for (int i = 0; i < listMail.size(); i++) {
						Mail m = (Mail) listMail.get(i);
						m.setProName(updateProName);
						session.update(m);

					}
				}
				// 更新地址表的项目
				String queryHqladdress = "from Address addr where addr.userName=?"
						+ " and addr.emailTypeName=?";
				List listaddress = session.createQuery(queryHqladdress)
						.setString(0, (String) sess.get("userName"))
						.setString(1, proj.getProName()).list();
				if (listaddress != null && listaddress.size() > 0) {
					for (int i = 0; i < listaddress.size(); i++) {
						Address ad = (Address) listaddress.get(i);
						ad.setEmailTypeName(updateProName);
						session.update(ad);

					}
				}
				// 定时邮件按列表名存放的文件夹(accounts/域名/用户/列表)也随之改名, 只在用户的文件夹内
				createAndDeleteFile.renameFolder(new File(ServletActionContext.getServletContext()
						.getRealPath("/accounts/" + sess.get("domain") + "/"
								+ sess.get("userName"))), proj.getProName(), updateProName);
				// The commit comes after the folder rename, so the database changes are committed
				// only if renameFolder returns normally.
				tra.commit();
			}

			// The log entry, the execute() refresh and the success message also run when no
			// project matched.
			SystemLogClass.writeSysLog("Update address type", "New type is:"
					+ TransCode.Convert(emailTypeName), "UPDATE SUCCESS");
			// execute() opens and closes its own session and rebuilds addessTypes with fresh
			// counts for the view.
			execute();
			result = "修改类别成功";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			HibernateUtils.closeSessionFactory(session);
		}
		return "success";
	}

	/* 刪除地址類別 */
	public String delAddrType() {
		// Deletes the Projects row whose id is addrt.getId(), limited to the current user.
		// Exceptions are only printed, and the log entry is written either way.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		Transaction tra = session.beginTransaction();
		String hqlS = "delete Projects pj where pj.userName='"
				+ sess.get("userName") + "'and pj.id=" + addrt.getId();
		try {
			session.createQuery(hqlS).executeUpdate();
			tra.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(session);
		SystemLogClass.writeSysLog("Delete address type",
				"type id is:" + addrt.getId(), "DELETE SUCCESS");
		return "success";
	}

	/* 加載全部地址 */
	public String allAddressList() {
		// Loads the first 10 addresses of the user (all of them, or one list chosen by
		// emailTypeName) and computes the page count for a fixed page size of 10, whatever psize
		// holds.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		String hql1 = "";
		String hql2 = "";
		try {

			String hql = "from Projects pj where pj.userName='"
					+ sess.get("userName") + "'";
			addessTypes = session.createQuery(hql).list();

			// When this test fails, emailTypeName is non-null and non-empty, so the else-if branch
			// is always taken.
			if (emailTypeName == null || "".equals(emailTypeName)
					|| "all".equals(emailTypeName)) {
				hql2 = "from Address add where add.userName='"
						+ sess.get("userName") + "'";

				hql1 = "select count(id) from Address add where add.userName='"
						+ sess.get("userName") + "'";
			} else if (emailTypeName.length() > 0) {
				hql2 = "from Address add where add.userName='"
						+ sess.get("userName")
						+ "' and add.emailTypeName=:typeName";

				hql1 = "select count(id) from Address add where add.userName='"
						+ sess.get("userName")
						+ "' and add.emailTypeName=:typeName";
			}

			Query tolNum = session.createQuery(hql1); // 分页
			Query mailTop = session.createQuery(hql2);
			// The parameter is bound only when the filtered query was chosen; the unfiltered HQL
			// has no :typeName placeholder to bind.
			if (hql2.contains(":typeName")) {
				tolNum.setParameter("typeName", emailTypeName);
				mailTop.setParameter("typeName", emailTypeName);
			}
			int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数
			mailTop.setMaxResults(10); // 分页,设置第一条记录为0;页大小为10;
			address = mailTop.list();

			System.out.println("------------------查询地址结果，共计："
					+ address.size());

			// Ceiling division: 23 rows give 23/10 = 2 with remainder 3, so pageCount = 3; 0 rows
			// give pageCount = 0 and an empty currPageData.
			if (tol % 10 == 0) {
				pageCount = tol / 10;
			} else {
				pageCount = tol / 10 + 1;
			}
			System.out.println("一共多少页" + pageCount);

			currPageData = new ArrayList();
			for (int i = 0; i < pageCount; i++) {
				currPageData.add(i, i);
			}
			HibernateUtils.closeSessionFactory(session);
		} catch (Exception e) {
			System.out.println("地址为空");
		}

		return "success";
	}

	/* 計算頁碼 */
	public String pageNum() {
		// Same result as allAddressList but with psize rows per page: first page of the selected
		// addresses, total count, pageCount and currPageData.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";
		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}
		mailTop.setMaxResults(psize); // 分页,设置第一条记录为0;页大小为psize
		address = mailTop.list();

		Query tolNum = session.createQuery(hql1); // 分页
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数

		// For example, tol = 25 and psize = 10 give 25 % 10 = 5, so pageCount = 25/10 + 1 = 3.
		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}

		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 加載下一頁地址 */
	public String nextPage() {
		// Loads the page after pageCurr and advances pageCurr by one.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";

		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		Query tolNum = session.createQuery(hql1);
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数
		System.out.println("总条数" + tol);

		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}

		System.out.println(pageCurr * psize + 1);
		System.out.println("结束数:" + psize * nextpages);

		// pageCurr is 1-based, so pageCurr * psize is the 0-based offset of the following page:
		// pageCurr = 2 with psize = 10 starts at row 20, the first row of page 3. No upper bound
		// is applied, so a pageCurr at or past pageCount yields an empty list.
		mailTop.setFirstResult(pageCurr * psize);

		mailTop.setMaxResults(psize);

		address = mailTop.list();

		// After the increment pageCurr names the page just loaded (3 in the example above).
		pageCurr++;
		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}

		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 加載上一頁地址 */
	public String upPage() {
		// Loads the page before pageCurr and lowers pageCurr by one.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";
		// 分页 上一页
		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		Query tolNum = session.createQuery(hql1);
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数

		System.out.println("总条数" + tol);
		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}

		System.out.println(pageCurr * psize + 1);
		System.out.println("结束数:" + psize);
		// Offset of the previous page in 0-based rows: pageCurr = 3 with psize = 10 gives (3-2)*10
		// = 10, the start of page 2. The caller must send pageCurr of at least 2, because pageCurr
		// = 1 gives a negative offset.
		mailTop.setFirstResult((pageCurr - 2) * psize);
		mailTop.setMaxResults(psize);

		address = mailTop.list();

		pageCurr--;
		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}

		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 加載尾頁地址 */
	public String endPage() {
		System.out.println("尾页");
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";

		// 分页 尾页
		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		Query tolNum = session.createQuery(hql1);
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数

		System.out.println("总条数" + tol);
		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}

		// These prints show the pageCount left from the previous request; it is recomputed only
		// below.
		System.out.println((pageCurr - 1) * psize);
		System.out.println("结束数:" + psize);
		System.out.println("总共多少页:" + pageCount);
		// Takes the last psize rows rather than the last page boundary: tol = 23 and psize = 10
		// give offset 13, rows 13 to 22. Math.max keeps the offset at 0 when fewer than psize rows
		// exist.
		mailTop.setFirstResult(Math.max(tol - psize, 0));
		mailTop.setMaxResults(psize);

		address = mailTop.list();
		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}

		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 加載首頁地址 */
	public String beginPage() {
		System.out.println("首页");
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";
		// 分页 首页
		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		Query tolNum = session.createQuery(hql1);
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数

		System.out.println("总条数" + tol);
		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}

		System.out.println((pageCurr - 1) * psize);
		System.out.println("结束数:" + psize);
		System.out.println("总共多少页:" + pageCount);
		mailTop.setFirstResult(0);
		mailTop.setMaxResults(psize); // 分页,设置第一条记录为0;页大小为psize

		address = mailTop.list();

		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}

		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 加載當前頁地址 */
	public List<Address> currentPage() {
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";
		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		// 计算总数数
		Query tolNum = session.createQuery(hql1);
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString());
		// 計算總頁數
		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}

		// Clamping keeps the page valid after rows disappear: tol = 23 and psize = 10 give
		// pageCount = 3, so pageCurr = 5 becomes 3. With tol = 0, pageCount is 0 and pageCurr
		// becomes 0.
		if (pageCount <= pageCurr) {
			pageCurr = pageCount;
		}
		// Switches to a 0-based index for the offset (page 3 starts at row 20) and back to 1-based
		// right after.
		pageCurr--;
		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}
		mailTop.setFirstResult(pageCurr * psize);
		mailTop.setMaxResults(psize);
		pageCurr++;
		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		// A failing page query is only printed; address then keeps its earlier value, which is
		// what gets returned.
		try {
			address = mailTop.list();
			System.out.println(address.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(session);
		return address;
	}

	/* 跳轉驗證頁數 */
	public String chackPage() {
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();

		String hql1 = "";
		String hql2 = "";
		if (emailTypeName == null || "".equals(emailTypeName)
				|| "all".equals(emailTypeName)) {
			hql2 = "from Address add where add.userName='"
					+ sess.get("userName") + "'";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "'";
		} else if (emailTypeName.length() > 0) {
			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.emailTypeName=:typeName";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.emailTypeName=:typeName";
		}

		Session session = HibernateUtils.getSession();
		String hql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		addessTypes = session.createQuery(hql).list();

		Query tolNum = session.createQuery(hql1);
		if (hql1.contains(":typeName")) {
			tolNum.setParameter("typeName", emailTypeName);
		}
		int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数

		System.out.println("总条数" + tol);
		Query mailTop = session.createQuery(hql2);
		if (hql2.contains(":typeName")) {
			mailTop.setParameter("typeName", emailTypeName);
		}

		System.out.println((pageCurr - 1) * psize);
		System.out.println("结束数:" + psize);
		// Equal to (pageCurr-1) * psize: pageCurr = 4 and psize = 10 give offset 30, the first row
		// of page 4.
		mailTop.setFirstResult(pageCurr * psize - psize);
		mailTop.setMaxResults(psize);
		address = mailTop.list();

		if (tol % psize == 0) {
			pageCount = tol / psize;
		} else {
			pageCount = tol / psize + 1;
		}
		System.out.println("一共的数据" + pageCount);

		currPageData = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			currPageData.add(i, i);
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 根據郵件列表獲取地址 */
	public String proListToAddrList() {
		address = new ArrayList();
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		String hql = "from Address m where  m.userName=:userName"
				+ " and m.emailTypeName=:typeName";
		List addr = session.createQuery(hql)
				.setParameter("userName", sess.get("userName"))
				.setParameter("typeName", mail.getProName()).list();
		for (int i = 0; i < addr.size(); i++) {
			Address m = (Address) addr.get(i);
			address.add(m);
		}
		System.out.println("======================="+address.size());

		String hql1 = "from Projects at where at.userName=:userName";
		addessTypes = session.createQuery(hql1)
				.setParameter("userName", sess.get("userName")).list();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String cdate = df.format(new Date());
		// Today's date is formatted as yyyy-MM-dd and compared as text with sendDate, so only rows
		// stored in that exact format match; when several match, the first is used.
		String chql = "from DaySendNum dsn where dsn.userName=:userName"
				+ " and dsn.sendDate='" + cdate + "'";
		List slist = session.createQuery(chql)
				.setParameter("userName", sess.get("userName")).list();

		if (slist.size() != 0) {
			DaySendNum dn = (DaySendNum) slist.get(0);
			todaySendNum = dn.getSendNum();
		}
		HibernateUtils.closeSessionFactory(session);
		// Session keys "dates", "addessTypes", "todaySendNum", "mailAddrNum" and "daySendNum"
		// outlive this request, so later pages can read them.
		sess.put("dates", address);
		sess.put("addessTypes", addessTypes);
		sess.put("todaySendNum", todaySendNum);
		sess.put("mailAddrNum", mailAddrNum);
		sess.put("daySendNum", daySendNum);

		return "success";
	}

	/* 根據編號獲取地址 */
	public String searchWriterAddr() {
		// Loads the email_detail rows whose id_master equals toes into address, plus the user's
		// projects and today's send count, and stores them in the session map under the same keys
		// as proListToAddrList.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		// A failure while loading the projects is printed and skipped, so the detail rows still
		// load.
		try {
			String hql1 = "from Projects at where at.userName='"
					+ sess.get("userName") + "'";
			addessTypes = session.createQuery(hql1).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		address = new ArrayList();
		String hql2 = "from email_detail m where m.id_master=" + toes;
		List list = session.createQuery(hql2).list();
		for (int i = 0; i < list.size(); i++) {
			email_detail m = (email_detail) list.get(i);
			address.add(m);
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String cdate = df.format(new Date());
		String chql = "from DaySendNum dsn where dsn.userName='"
				+ sess.get("userName") + "' and dsn.sendDate='" + cdate + "'";
		List slist = session.createQuery(chql).list();

		if (slist.size() != 0) {
			DaySendNum dn = (DaySendNum) slist.get(0);
			todaySendNum = dn.getSendNum();
		}

		sess.put("dates", address);
		sess.put("addessTypes", addessTypes);
		sess.put("todaySendNum", todaySendNum);
		sess.put("mailAddrNum", mailAddrNum);
		sess.put("daySendNum", daySendNum);
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	// 退订邮箱
	/* 加載退訂的郵箱 */
	public String unsubscribeEmail() {

		// Loads every singTuiDing row whose isdel is 1; the query has no user condition.
		Session session = HibernateUtils.getSession();
		String hql = "from singTuiDing where isdel=1";

		address = session.createQuery(hql).list();

		System.out.println("------------------该用户退订地址，共计：" + address.size());
		HibernateUtils.closeSessionFactory(session);

		if ("addok".equals(result)) {
			result = "添加成功";
		}

		return "success";
	}

	/* 根據日期獲取郵箱 */
	public String unsubscribeEmailByTime() {
		// Matches tuidingdate as text containing subDate, so a prefix such as a year-month string
		// selects a whole month. A null subDate is concatenated as the text "null".
		Session session = HibernateUtils.getSession();
		String hql = "from singTuiDing  where tuidingdate like :subDate"
				+ " and isdel=1";

		address = session.createQuery(hql)
				.setParameter("subDate", "%" + subDate + "%").list();
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 刪除退訂郵箱 */
	public String delunsubscribe() {
		// Marks the singTuiDing row of delAddress with isdel = 0 and, when Address rows carry that
		// email, sets their unsubscribeState to 0. Neither update has a user condition.
		Session session = HibernateUtils.getSession();
		String tuiDingHql = "update singTuiDing set isdel=0 where address=:address";
		session.createQuery(tuiDingHql).setParameter("address", delAddress)
				.executeUpdate();

		String addressHql = "from Address where email=:email";
		List addressInfo = session.createQuery(addressHql)
				.setParameter("email", delAddress).list();
		if (addressInfo.size() != 0) {
			String stateHql = "update Address set unsubscribeState=0 where email=:email";
			session.createQuery(stateHql).setParameter("email", delAddress)
					.executeUpdate();
			// This commit only runs when matching Address rows were found.
			session.beginTransaction().commit();
		}

		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/**
	 * Same as delunsubscribe for each entry of the comma-separated delAddress. Entries are not
	 * trimmed, so a space after a comma stays part of the address.
	 */
	public String delListunsubscribe() {
		Session session = HibernateUtils.getSession();
		String[] addressList = delAddress.split(",");
		for (int i = 0; i < addressList.length; i++) {
			String tuiDingHql = "update singTuiDing set isdel=0 where address=:address";

			session.createQuery(tuiDingHql)
					.setParameter("address", addressList[i]).executeUpdate();
			session.beginTransaction().commit();
			String addressHql = "from Address where email=:email";
			List addressInfo = session.createQuery(addressHql)
					.setParameter("email", addressList[i]).list();
			if (addressInfo.size() != 0) {
				String stateHql = "update Address set unsubscribeState=0 where email=:email";
				session.createQuery(stateHql)
						.setParameter("email", addressList[i]).executeUpdate();
				session.beginTransaction().commit();
			}
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 修改地址内容 */
	public String modifyEmail() {
		// Updates one Address row (email, converted name, sex and unsubscribeState, modify time)
		// for the current user and keeps the singTuiDing table in step with the new unsubscribe
		// state.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Session session = HibernateUtils.getSession();
		String hql = "update Address add set add.email=:email,"
				+ "add.name=:name"
				+ ",add.sex=:sex"
				+ ",add.unsubscribeState=:state"// 增加是否退订
				+ ",add.modifyDate='" +// 新增加修改时间
				sdf.format(new Date()) + "'" + " where add.id=" + addr.getId()
				+ " and add.userName=:userName";
		// 查询地址是否被退订过
		String tuiDingHql = "from singTuiDing where address=:address";
		// The lookup uses the submitted email, so the singTuiDing row is found by the new address
		// value.
		List tuiDingInfo = session.createQuery(tuiDingHql)
				.setParameter("address", addr.getEmail()).list();
		// "1" means unsubscribe. The state is compared by calling equals on it, so a null
		// unsubscribeState throws here before anything is written.
		if (addr.getUnsubscribeState().equals("1")) {// 执行退订
			if (tuiDingInfo.size() == 0) {// 不存在记录，进行添加
				// A new row is written through JDBC with isdel = 1 and the session value stored
				// under "userRomdom".
				Connection con = ConnectionDatabase.connectAccess();
				PreparedStatement ps = null;
				String insql = "insert into singTuiDing (userRondom,address,tuidingdate,isdel,reason) values(?,?,?,?,?)";
				try {
					ps = con.prepareStatement(insql);
					ps.setString(1, (String) sess.get("userRomdom"));
					ps.setString(2, addr.getEmail());
					ps.setString(3, sdf.format(new Date()));
					ps.setInt(4, 1);
					ps.setString(5, "用户修改");
					ps.executeUpdate();

					ps.close();
					con.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 存在记录，进行修改
				String updatehql = "update singTuiDing set isdel=1 where address=:address";
				session.createQuery(updatehql)
						.setParameter("address", addr.getEmail()).executeUpdate();
				session.beginTransaction().commit();
			}

		} else {// 执行取消退订
			if (tuiDingInfo.size() != 0) {// 存在记录,进行修改
				String updatehql = "update singTuiDing set isdel=0 where address=:address";
				session.createQuery(updatehql)
						.setParameter("address", addr.getEmail()).executeUpdate();
				session.beginTransaction().commit();

			}

		}

		// The Address update runs last in its own transaction; the id condition and the userName
		// condition together keep it on the user's own row.
		Transaction tra = session.beginTransaction();
		session.createQuery(hql).setParameter("email", addr.getEmail())
				.setParameter("name", TransCode.Convert(addr.getName()))
				.setParameter("sex", addr.getSex())
				.setParameter("state", addr.getUnsubscribeState())
				.setParameter("userName", sess.get("userName"))
				.executeUpdate();
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
		SystemLogClass.writeSysLog("Update address", "address  is:"
				+ addr.getEmail(), "UPDATE SUCCESS");
		return "success";
	}

	/* 刪除郵箱 */
	public String delEmails() {
		// Deletes the Address rows whose ids are listed in ides, limited to the current user, as
		// one JDBC batch in one transaction.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		try {
			String[] str = ides.split(",");

			Connection con = ConnectionDatabase.connectAccess();
			PreparedStatement ps = null;
			con.setAutoCommit(false);

			String insql = "delete from address where id=? and userName=?";

			ps = con.prepareStatement(insql,
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			for (int j = 0; j < str.length; j++) {
				// Each id is trimmed before parsing; a non-numeric entry throws before
				// executeBatch, so no row of this request is deleted.
				ps.setInt(1, Integer.parseInt(str[j].trim()));
				ps.setString(2, (String) sess.get("userName"));
				ps.addBatch();
				System.out.println("删除第" + j + "条地址!!!");
			}
			ps.executeBatch();
			con.commit();
			con.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For the unsubscribe view the result name is returned without reloading; otherwise
		// currentPage refills address and clamps pageCurr in case the deleted rows emptied the
		// last page.
		if ("yes".equals(isunsubscribEemail)) {
			return "unsubscribEemail";
		} else {
			currentPage();
			return "success";
		}
	}

	/* 刪除單一郵箱 */
	public String delEmail() {
		System.out.println(emailTypeName);
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		Transaction tra = session.beginTransaction();
		String hql = "delete Address add where  add.userName='"
				+ sess.get("userName") + "' and add.id=" + addr.getId();
		session.createQuery(hql).executeUpdate();
		tra.commit();
		currentPage();
		return "success";

	}

	/* 添加郵箱 */
	public String addEmail() {
		try {
			String[] str = emails.split("\n");
			List<Address> addrList = new ArrayList<Address>();
			for (int i = 0; i < str.length; i++) {
				String MailOrUser[] = { "", "" };
				if (str[i].trim().contains(",")) {
					String mu[] = str[i].trim().split(",");
					if (mu.length == 1)
						MailOrUser[0] = mu[0];
					else if (mu.length == 2)
						MailOrUser = mu;
				} else {
					MailOrUser[0] = str[i].trim();
				}
				Address add = new Address();
				System.out.println(str[i].trim());
				add.setName(MailOrUser[1]);
				// A null emailTypeName throws here; the outer catch then makes the method return
				// "error".
				add.setEmailTypeName(emailTypeName.trim());
				add.setEmail(MailOrUser[0]);
				addrList.add(add);
			}
			List listResult = null;
			try {
				listResult = filterAddr.removeRepeadAddr(addrList); // 去掉重复及非法邮件地址
				// Element 1 of the returned list holds four counts, used in order as imported,
				// invalid, already present and unsubscribed.
				List<Integer> listCount = (List<Integer>) listResult.get(1);
				result = "成功导入" + listCount.get(0) + "条，不合法有:"
						+ listCount.get(1) + "条,已存在:" + listCount.get(2) + "条."
						+ "退订数:" + listCount.get(3) + " 条。";
				return "success";
			} catch (Exception e) {

				e.printStackTrace();
				result = "导入地址失败";
				// A failure inside the import still returns "success"; only result tells the user
				// it failed.
				return "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "error";
	}

	/* 移動地址類別從A到B */
	public String moveToDir() {
		// Moves each Address id in ides into the list named by the converted emailTypeName,
		// limited to the current user, with one transaction and one log entry per id.
		System.out.println("您要移动的记录ID为：" + ides + "  移动到目的地:"
				+ TransCode.Convert(emailTypeName));
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		String str[] = ides.split(",");
		for (int i = 0; i < str.length; i++) {
			Transaction tra = session.beginTransaction();
			String hql = "update Address addr set addr.emailTypeName=:typeName"
					+ " where addr.userName='" + sess.get("userName")
					+ "' and addr.id=" + Integer.parseInt(str[i]);
			session.createQuery(hql)
					.setParameter("typeName", TransCode.Convert(emailTypeName))
					.executeUpdate();
			tra.commit();
			SystemLogClass.writeSysLog("Move Address", "Move to:"
					+ TransCode.Convert(emailTypeName), "MOVE SUCCESS");

		}
		HibernateUtils.closeSessionFactory(session);
		tip = "移动地址成功！";

		return "success";

	}

	/* 添加退訂郵箱 */
	public String addunsubscribe() {
		// Marks the address in emails as unsubscribed: it inserts a singTuiDing row when none
		// exists, or sets isdel = 1 on the existing one, and in both cases sets unsubscribeState
		// to '1' on every Address row with that email.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tuiDingHql = "from singTuiDing where address=:address";
		Session session = HibernateUtils.getSession();
		List tuiDingInfo = session.createQuery(tuiDingHql)
				.setParameter("address", emails).list();
		if (tuiDingInfo.size() == 0) {
			Connection con = ConnectionDatabase.connectAccess();
			PreparedStatement ps = null;
			String insql = "insert into singTuiDing (userRondom,address,tuidingdate,isdel,reason) values(?,?,?,?,?)";
			try {
				con.setAutoCommit(false);
				ps = con.prepareStatement(insql);
				ps.setString(1, (String) sess.get("userRomdom"));
				ps.setString(2, emails);
				ps.setString(3, sdf.format(new Date()));
				ps.setInt(4, 1);
				// An empty or null reason is replaced by a fixed default text before it is stored.
				if ("".equals(reason) || reason == null) {
					reason = "系统默认";
				}
				ps.setString(5, reason);
				ps.executeUpdate();
				con.commit();

				ps.close();
				con.close();
				// "1" tells the view the insert succeeded; the catch below sets "2". The branch
				// for an existing row leaves result as it was.
				result = "1";

				// This update has no user condition, so it marks the email in every user's address
				// lists.
				String hql = "update Address set unsubscribeState='1' where email=:email";
				session.createQuery(hql).setParameter("email", emails)
						.executeUpdate();
				session.beginTransaction().commit();
			} catch (Exception e) {
				result = "2";
				e.printStackTrace();
			} finally {
				HibernateUtils.closeSessionFactory(session);
			}
		} else {
			String updateHql = "update singTuiDing set isdel=1 where address=:address";
			session.createQuery(updateHql).setParameter("address", emails)
					.executeUpdate();
			session.beginTransaction().commit();

			String hql = "update Address set unsubscribeState='1' where email=:email";
			session.createQuery(hql).setParameter("email", emails)
					.executeUpdate();
			session.beginTransaction().commit();
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}

	/* 搜索地址 */
	public String addsearchh() {
		// Searches the user's addresses whose email contains the text in emails and returns the
		// first 10 matches, with pageCount and currPageData computed for a page size of 10.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		String hql1 = "";
		String hql2 = "";
		try {
			String hql = "from Projects pj where pj.userName='"
					+ sess.get("userName") + "'";
			addessTypes = session.createQuery(hql).list();

			hql2 = "from Address add where add.userName='" + sess.get("userName")
					+ "' and add.email like  :keyword";

			hql1 = "select count(id) from Address add where add.userName='"
					+ sess.get("userName") + "' and add.email like  :keyword";

			Query tolNum = session.createQuery(hql1); // 分页
			Query mailTop = session.createQuery(hql2);
			// The keyword is wrapped in % signs for a substring match; a null emails becomes the
			// text "null".
			tolNum.setParameter("keyword", "%" + emails + "%");
			mailTop.setParameter("keyword", "%" + emails + "%");
			int tol = Integer.parseInt(tolNum.list().get(0).toString()); // 总条数
			mailTop.setMaxResults(10); // 分页,设置第一条记录为0;页大小为10;
			address = mailTop.list();

			System.out.println("------------------查询地址结果，共计："
					+ address.size());

			if (tol % 10 == 0) {
				pageCount = tol / 10;
			} else {
				pageCount = tol / 10 + 1;
			}
			System.out.println("一共多少页" + pageCount);

			currPageData = new ArrayList();
			for (int i = 0; i < pageCount; i++) {
				currPageData.add(i, i);
			}
			HibernateUtils.closeSessionFactory(session);
		} catch (Exception e) {
			System.out.println("地址为空");
		}

		return "success";
	}

}
