/*
 * Splits a list of Mail records into pages. setPageCount stores the list and derives the page
 * count by ceiling division. getPageData returns one page's records after filling each Mail's
 * short title and its multi-subject marker. The page size must be set before setPageCount, because
 * a size of 0 makes the modulo throw.
 */
package com.obrira.tool;

import com.obrira.entity.Mail;

import java.util.ArrayList;
import java.util.List;

public class PageOper {
	private int pageCount;// sumCount/pageSize;
	private int pageSize;// 每页显示记录数
	private int pageCurr = 1;// 初始页码
	private List dates;

	/*
	 * 获取当前页的BEAN，用于显示
	 */
	public List getPageData(int pageC) {// 分页进行Bean数据显示
		pageCurr = pageC;
		List arr = new ArrayList();
		List dataList = new ArrayList();
		// Positions are 1-based: page 2 at size 10 covers 11..20, cut at dates.size(), so a page
		// past the end gives an empty list.
		for (int i = (pageCurr - 1) * pageSize + 1; i <= pageCurr * pageSize
				&& i <= dates.size(); i++) {
			arr.add(dates.get(i - 1));
		}
		for(int i=0;i<arr.size();i++){
			Mail mail = (Mail)arr.get(i);
			String title =  mail.getTitle();
			String[] titleArray  = null;
			// Only the text before the first "###" is used as the display title.
			if(title.contains("###")){
				titleArray = title.split("###"); 	
			}
			if(titleArray != null && titleArray.length>0){
				title = titleArray[0];
			}
			// A title longer than 20 characters keeps its first 20 and gets "..." appended.
			if(title.length()>20){
				mail.setSubTitle(title.substring(0,20)+"...");
			}else{
				mail.setSubTitle(title);
			}
			if("on".equals(mail.getIsDuoTitle())){
				mail.setMutiTitle("(多主题发送)");
			}
			dataList.add(mail);
		}
		return dataList;
	}

	/*
	 * 获取总页码
	 */
	public int getPageCount() {

		return pageCount;
	}

	public void setPageCount(List list) {
		dates = list;
		int temp = list.size();// 获取记录总数
		// 25 records at size 10 leave remainder 5, giving 2+1=3 pages; 0 records give 0 pages.
		if (temp % pageSize == 0) {// 依据记录总数和设置的显示条数对总页码进行设置
			pageCount = (temp / pageSize);
		} else {
			pageCount = (temp / pageSize) + 1;
		}
	}

	/*
	 * 获取当前页码
	 */
	public int getPageCurr() {
		return pageCurr;
	}

	public void setPageCurr(int pageCurr) {
		this.pageCurr = pageCurr;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
