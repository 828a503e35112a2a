/*
 * Struts action that shows one page of a record list kept in the HTTP session. execute passes the
 * bound page number and page size, together with the session list "dates", to PageOper. It then
 * exposes that page's records plus the next, previous and total page numbers. It also copies
 * several session values (proName, addessTypes, three counters, smail) onto its own properties so
 * the view can read them.
 */
package com.obrira.tool;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class CurrPageDate extends ActionSupport {
	private String proName;
	private List addessTypes;
	private int todaySendNum;
	private int mailAddrNum;
	private int daySendNum;
	private List mails;// 用与封装短信息中的当前页显示的Mail对象
	private String emailTypeName;//用于根据分类查询邮件

	/**
	 * Defaults to 1, so a request without a page parameter shows the first page.
	 */
	private int pageCurr = 1;// 当前页码
	private int pageNext = 0;// 下一页码
	private int pageFor = 0;// 上一页码
	private List currPageData;// 分页的当前页数据
	private int psize = 10;// 当前页显示数据为10条
	private int pageCount;// 总页数

	public List getMails() {
		return mails;
	}

	public void setMails(List mails) {
		this.mails = mails;
	}

	public int getPsize() {
		return psize;
	}

	public void setPsize(int psize) {
		this.psize = psize;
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

	public List getAddessTypes() {
		return addessTypes;
	}

	public void setAddessTypes(List addessTypes) {
		this.addessTypes = addessTypes;
	}

	public int getPageCurr() {
		return pageCurr;
	}

	public void setPageCurr(int pageCurr) {
		this.pageCurr = pageCurr;
	}

	public int getPageNext() {
		return pageNext;
	}

	public void setPageNext(int pageNext) {
		this.pageNext = pageNext;
	}

	public int getPageFor() {
		return pageFor;
	}

	public void setPageFor(int pageFor) {
		this.pageFor = pageFor;
	}

	public List getCurrPageData() {
		return currPageData;
	}

	public void setCurrPageData(List currPageData) {
		this.currPageData = currPageData;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String execute() {
		PageOper oper = new PageOper();
		oper.setPageCurr(pageCurr);// 获得当前页码
		oper.setPageSize(psize);// 获得显示条数
		Map sion = ActionContext.getContext().getSession();
		// The "dates" list must already be in the session: oper.setPageCount calls size() on it,
		// so a missing list fails there.
		List dates = (List) sion.get("dates");
		if (sion.get("proName") != null) {
			String pname = (String) sion.get("proName");
			try {
				proName = new String(pname.getBytes("ISO-8859-1"), "UTF-8");
				proName = pname;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The three counters are read only when addessTypes is present, and each is unboxed from
		// Integer, so they must be stored in the session together with it.
		if (sion.get("addessTypes") != null) {
			addessTypes = (List) sion.get("addessTypes");
			todaySendNum = (Integer) sion.get("todaySendNum");
			mailAddrNum = (Integer) sion.get("mailAddrNum");
			daySendNum = (Integer) sion.get("daySendNum");
		}

		if (sion.get("smail") != null) {
			mails = (List) sion.get("smail");
		}
		// This must come before getPageData, because it stores the list that getPageData slices
		// and computes the page count used below.
		oper.setPageCount(dates);// 获得当前记录总页数
		currPageData = oper.getPageData(oper.getPageCurr());
		pageNext = oper.getPageCurr() + 1;// 获取下一页页码
		pageFor = oper.getPageCurr() - 1;// 获取上一页页码
		// The previous page never drops below 1: on page 2 it is 2-1=1, and on page 1 it would be
		// 0 but becomes 1.
		if ((oper.getPageCurr() - 1) <= 1) {
			pageFor = 1;
		}
		// The next page is capped at the last page: 25 records at 10 per page give 3 pages, so on
		// page 3 the next page 4 becomes 3.
		if (pageNext > oper.getPageCount()) {
			pageNext = oper.getPageCount();
		}
		this.pageCount = oper.getPageCount();
		return SUCCESS;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getEmailTypeName() {
		return emailTypeName;
	}

	public void setEmailTypeName(String emailTypeName) {
		this.emailTypeName = emailTypeName;
	}
}
