/*
 * Builds Excel (HSSF) workbooks of mail data for the logged-in user and saves them in that user's
 * export folder inside the web application. Each action does the same steps in order: it reads
 * userName from the session, publishes the relative file path as the request attribute exportFile,
 * creates the folder, fills one sheet from Hibernate queries, writes the workbook and returns
 * SUCCESS. execute and exportTuiDing both write email.xls, so whichever runs last for a user
 * replaces the other's file. exportHasReadMail writes emails.xls.
 */
package com.obrira.action;

import com.obrira.entity.Address;
import com.obrira.entity.clickInfo;
import com.obrira.entity.singTuiDing;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts2.ServletActionContext;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ExportEmailAddress extends ActionSupport
{
	/**
	 * Comma-separated Address ids for execute; exportHasReadMail uses the whole string as a single
	 * mark value instead.
	 */
	private String ides;
	private String filePath;
	/**
	 * Comma-separated mail addresses whose unsubscribe records exportTuiDing exports.
	 */
	private String delAddress;

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	

	public String getIdes()
	{
		return ides;
	}

	public void setIdes(String ides)
	{
		this.ides = ides;
	}

	
	
	public String getDelAddress() {
		return delAddress;
	}

	public void setDelAddress(String delAddress) {
		this.delAddress = delAddress;
	}

	public String execute()
	{
		ActionContext ac = ActionContext.getContext();
		Map session = ac.getSession();
		// Relative to the accounts folder, so user alice gives alice/export/email.xls, the same
		// file that is written at exportPath + "/email.xls" below.
		filePath=session.get("userName")+"/export/email.xls";
		HttpServletRequest request=ServletActionContext.getRequest();
		request.setAttribute("exportFile", filePath);
		String exportPath = ServletActionContext.getServletContext()
				.getRealPath("/accounts//" + session.get("userName") + "/export");

		File file = new File(exportPath);
		file.mkdirs();
		
		System.out.println("导出地址的ID有哪些:" + ides);
		// Each token must parse as an int, or parseInt throws outside any catch and the action
		// fails before a file is written; the empty token in "3,,5" fails the same way.
		String[] adds = ides.split(",");

		Session hibernateSession = HibernateUtils.getSession();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("ExportEmail");

		for (int i = 0; i < adds.length; i++)
		{
			String hql = "from Address addr where addr.id="
					+ Integer.parseInt(adds[i]);
		List list = 	hibernateSession.createQuery(hql).list();
		if(list==null||list.isEmpty())continue;
		Address addr=(Address) list.get(0);
			try
			{
				// The row index is the token's position, not a count of hits, so an id with no
				// Address leaves a gap: ids "4,99,7" with 99 missing fill rows 0 and 2.
				HSSFRow row = sheet.createRow((short) i);
				for (int j = 0; j < 3; j++)
				{
					HSSFCell cell = row.createCell((short) j);
					cell.setEncoding((short) 1);
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					// The columns are email, name and sex; sex becomes 男 only for the exact string
					// male and 女 for any other value, null included.
					if (j == 0)
					    cell.setCellValue(addr.getEmail());
					else
					    if(j==1)
					        cell.setCellValue(addr.getName());
					    else
					        if("male".equals(addr.getSex()))
					        cell.setCellValue("男");
					        else
					        cell.setCellValue("女");
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		try
		{
			// The file is written even when no id matched, which gives an empty sheet; a write
			// failure is only printed and SUCCESS is still returned.
			FileOutputStream fOut = new FileOutputStream(exportPath
					+ "/email.xls");
			wb.write(fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(hibernateSession);
		return SUCCESS;
	}
	
	
	public String exportTuiDing(){
		ActionContext ac = ActionContext.getContext();
		Map session = ac.getSession();
		filePath=session.get("userName")+"/export/email.xls";
		HttpServletRequest request=ServletActionContext.getRequest();
		request.setAttribute("exportFile", filePath);
		String exportPath = ServletActionContext.getServletContext()
				.getRealPath("/accounts//" + session.get("userName") + "/export");

		File file = new File(exportPath);
		file.mkdirs();
		
		System.out.println("导出地址的有哪些:" + delAddress);
		String[] adds = delAddress.split(",");

		Session hibernateSession = HibernateUtils.getSession();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("ExportEmail");

		for (int i = 0; i < adds.length; i++)
		{
			String hql = "from singTuiDing addr where addr.address=:address";
		// Each address is matched exactly through a bound parameter, and only the first matching
		// record is used.
		List list = 	hibernateSession.createQuery(hql).setParameter("address", adds[i]).list();
		if(list==null||list.isEmpty())continue;
		singTuiDing addr=(singTuiDing) list.get(0);
			try
			{
				// Rows follow token positions as in execute, and the columns are the address, the
				// reason and the unsubscribe date.
				HSSFRow row = sheet.createRow((short) i);
				for (int j = 0; j < 3; j++)
				{
					HSSFCell cell = row.createCell((short) j);
					cell.setEncoding((short) 1);
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					if (j == 0)
					    cell.setCellValue(addr.getAddress());
					else
					    if(j==1)
					       cell.setCellValue(addr.getReason());
					    else
					       cell.setCellValue(addr.getTuidingdate());
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		try
		{
			FileOutputStream fOut = new FileOutputStream(exportPath
					+ "/email.xls");
			wb.write(fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(hibernateSession);
		return SUCCESS;
	}
	
	public String exportHasReadMail(){
		ActionContext ac = ActionContext.getContext();
		Map session = ac.getSession();
		filePath=session.get("userName")+"/export/emails.xls";
		HttpServletRequest request=ServletActionContext.getRequest();
		request.setAttribute("exportFile", filePath);
		String exportPath = ServletActionContext.getServletContext()
				.getRealPath("/accounts//" + session.get("userName") + "/export");

		File file = new File(exportPath);
		if(!file.exists())file.mkdirs();
		
		System.out.println("导出地址的ID有哪些:" + ides);
		Session hibernateSession = HibernateUtils.getSession();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("ExportEmail");
		
		// The query runs inside a transaction that is committed right after it; if the query
		// throws, list stays null and the method returns before any file is written.
		Transaction tra = hibernateSession.beginTransaction();
		String hql = "from clickInfo cl where cl.singReadMailMark=:mark";
		List list = null;
try{
	list = hibernateSession.createQuery(hql).setParameter("mark", ides).list();
}catch(Exception e){e.printStackTrace();}
		tra.commit();
		if(list==null)return SUCCESS;
	
				// Row 0 is a header (E-mail, total clicks, last visit time, last visit IP), so
				// record i goes to row i + 1.
				HSSFRow roww = sheet.createRow((short) 0);
				for (int jj = 0; jj < 4; jj++) {
							HSSFCell cell = roww.createCell((short) jj);
							cell.setEncoding((short) 1);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
							if(jj==0)
								cell.setCellValue("E-mail");
							if(jj==1)
								cell.setCellValue("点读总数");
							if(jj==2)
								cell.setCellValue("最后访问时间");
							if(jj==3)
								cell.setCellValue("最后访问IP");		
								}
				for (int i = 0; i < list.size(); i++)
				{
				
				clickInfo addr=(clickInfo) list.get(i);
			try
			{
		HSSFRow row =	sheet.createRow((short) i+1);
				for (int j = 0; j < 4; j++)
				{
					HSSFCell cell = row.createCell((short) j);
					cell.setEncoding((short) 1);
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					// Each record gives its sender address, click total, read date and read IP in
					// that order.
					if (j == 0)
					    cell.setCellValue(addr.getSingFrom());
					else
					    if(j==1)
					        cell.setCellValue(addr.getSingClickTol());
					    else
					    	if(j==2)
					        cell.setCellValue(addr.getSingReadDate());
					else
					    cell.setCellValue(addr.getSingReadIP());	
					}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
				}

		

		try
		{
			FileOutputStream fOut = new FileOutputStream(exportPath
					+ "/emails.xls");
			wb.write(fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{hibernateSession.close();HibernateUtils.closeSessionFactory(hibernateSession);
}
		return SUCCESS;
	}
}
