/*
 * Handles an upload of mail addresses as a Struts2 action and stages them for sending, within a
 * daily sending cap. execute reads a .txt file line by line or the first sheet of an .xls file,
 * skipping the first line or row, and turns each record into an Address through parseRecord. It
 * then hands the list to filterAddr.removeRepeadAddr, which returns the kept addresses plus the
 * counts shown to the user. If the cap still allows, the kept list goes into the HTTP session
 * under "addemail", and the address totals in tongjiInfo and the user's DaySendNum row are raised
 * by the valid count. Every exit returns SUCCESS, so the outcome reaches the page only through
 * tip, and each return closes the Hibernate session first.
 */
package com.obrira.action;

import com.obrira.entity.Address;
import com.obrira.entity.DaySendNum;
import com.obrira.entity.DomainAdmin;
import com.obrira.entity.email_detail;
import com.obrira.entity.tongjiInfo;
import com.obrira.tool.DomParseXml;
import com.obrira.tool.TransCode;
import com.obrira.tool.filterAddr;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SystemLogClass;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class BatchImport extends ActionSupport {

	/**
	 * The Struts2 file upload interceptor fills addr, addrContentType and addrFileName because
	 * they share the "addr" prefix, so renaming one breaks the upload binding.
	 */
	private File addr;				// 读取得到的文件
	private String addrContentType;	// 文件的http类型
	private String addrFileName;	// 文件名
	private int countSuc = 0;		// 导入成功的个数
	private int countErr = 0;		// 导入失败的个数
	/**
	 * Holds element 0 of the removeRepeadAddr result; execute sets it to an empty list first, so
	 * it is non-null even when filtering fails.
	 */
	private List address;			// 合法的邮箱地址列表
	private String proName;			// 通讯录名称
	/**
	 * Taken from index 3 of the counts that removeRepeadAddr returns.
	 */
	private int idtuiding = 0;
	private int addrrepead = 0;		//已存在地址个数
	/**
	 * Carries every success or failure message, since execute returns SUCCESS on all paths.
	 */
	private String tip;

	public int getIdtuiding() {
		return idtuiding;
	}

	public void setIdtuiding(int idtuiding) {
		this.idtuiding = idtuiding;
	}
	public int getCountSuc() {
		return countSuc;
	}

	public void setCountSuc(int countSuc) {
		this.countSuc = countSuc;
	}

	public int getCountErr() {
		return countErr;
	}

	public void setCountErr(int countErr) {
		this.countErr = countErr;
	}

	public List getAddress() {
		return address;
	}

	public void setAddress(List address) {
		this.address = address;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public File getAddr() {
		return addr;
	}

	public void setAddr(File addr) {
		this.addr = addr;
	}

	public String getAddrContentType() {
		return addrContentType;
	}

	public void setAddrContentType(String addrContentType) {
		this.addrContentType = addrContentType;
	}

	public String getAddrFileName() {
		return addrFileName;
	}

	public void setAddrFileName(String addrFileName) {
		this.addrFileName = addrFileName;
	}

	public int getAddrrepead() {
		return addrrepead;
	}

	public void setAddrrepead(int addrrepead) {
		this.addrrepead = addrrepead;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String execute() {

		int exist = 0;
		int txtlineNum = 0;
		int xlslineNum = 0;
		Session session = HibernateUtils.getSession();
		String findHql="from DomainAdmin";
		List<DomainAdmin> info=session.createQuery(findHql).list();
		// Needs at least one DomainAdmin row; the first row's sendBigNum is the daily cap for both
		// the file checks and the later pending-mail check.
		int maxNum = info.get(0).getSendBigNum();
		address = new ArrayList();
		System.out.println("导入的文件："+getAddrFileName());
		// The extension is whatever follows the last dot and is compared case-sensitively, so
		// "list.TXT" gives "TXT" and is rejected; a name with no dot yields -1, and substring(0)
		// returns the whole name.
		int i = this.getAddrFileName().lastIndexOf(".");
		String filetype = this.getAddrFileName().substring(i + 1);

		if (!"txt".equals(filetype) && !"xls".equals(filetype)) {
			this.tip = "您导入的文件类型不对，请重新选择";
			HibernateUtils.closeSessionFactory(session);
			return SUCCESS;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String cdate = df.format(new Date());
		// This query does not filter by user, so the cap check uses the first DaySendNum row dated
		// today, whoever it belongs to.
		String Dayhql="from DaySendNum dsn where dsn.sendDate='"+cdate+"'";
		List<DaySendNum> dayList = session.createQuery(Dayhql).list();
		if (dayList.isEmpty()) dayList.add(new DaySendNum()); // 今天还没有记录：当天计数为 0
		//进行txt导入
		if ("txt".equals(filetype)) {
			List<Address> addrList = new ArrayList<Address>();
			try {
				// The count includes the header line, which is why the cap test below subtracts
				// one.
				txtlineNum = DomParseXml.getTxtLineNum(addr.getPath());
				System.out.println("导入.txt文件有:" + txtlineNum + "行");
				// Rejects the file when its record count exceeds what remains of today's cap, or
				// today's count is already above the cap. Example: cap 1000, 900 already counted,
				// 150 lines gives 149 records, more than 100, so it is rejected.
				if(((txtlineNum - 1) > (maxNum-dayList.get(0).getSendNum()))||(dayList.get(0).getSendNum()>maxNum)){
					this.tip = "对不起，导入地址失败！您日发信上限为："+maxNum+" 封；本次最多可以导入"+(maxNum-dayList.get(0).getSendNum())+"个邮件地址!";
					HibernateUtils.closeSessionFactory(session);
					return SUCCESS;
				}
				// 把文档的第一行属性去掉，从地二行开始读地址库
				RandomAccessFile raf = new RandomAccessFile(addr.getPath(), "r");
				// This first read discards the header; on an empty file readLine returns null,
				// trim throws, and the outer catch reports the file failure.
				String line_record = raf.readLine().trim();
				while (line_record != null) {
					line_record = raf.readLine();
					if (line_record != null) {
						// The appended comma guarantees that parseRecord sees a comma, so a line
						// with only an address still yields an Address with its email set.
						addrList.add(parseRecord(TransCode.Convert(line_record) + ","));
					}
				}
				raf.close();
				List listResult = null;
				try {
					// The result is a two-element list: index 0 holds the kept addresses, and
					// index 1 holds the counts in the order valid, invalid, already existing, and
					// idtuiding.
					listResult = filterAddr.removeRepeadAddr(addrList);
					  //去重过滤
					//将过滤后的地址赋值给address
					address = (List)listResult.get(0);
					List<Integer> listCount = (List<Integer>)listResult.get(1);
					countErr = listCount.get(1); //不合法个数
					countSuc = listCount.get(0); //合法个数
					addrrepead = listCount.get(2);  //已存在数
					idtuiding = listCount.get(3);
					tip = "成功导入"+listCount.get(0)+"条，不合法有:"+listCount.get(1)+"条,已存在:"+listCount.get(2)+"条."+"退订数:"+listCount.get(3)+" 条---您可以直接发送邮件了";
					countSuc = listCount.get(0);
				} catch (Exception e) {
					e.printStackTrace();
					// A filter failure only replaces tip; execute then continues with the empty
					// address list and zero counts through the cap check and the session update.
					this.tip="导入地址失败";
				}
				System.out.println("共有合法的记录" + countSuc + "条");
				System.out.println("共有不合法记录" + countErr + "条");

				SystemLogClass.writeSysLog("BatchImport Address",
						"Insert to(txt):" + proName, "IMPORTEMAIL SUCCESS");

			} catch (Exception e) {
				this.tip = "导入文件失败";
				SystemLogClass.writeSysLog("BatchImport Address","Insert to(txt):" + proName, "IMPORTEMAIL Erro!!");
				e.printStackTrace();
				HibernateUtils.closeSessionFactory(session);
				return SUCCESS;
			}
		}

		if ("xls".equals(filetype)) {
			List<Address> addrList = new ArrayList<Address>();

			try {
				// The workbook is opened once here only to count rows for the cap check, then
				// opened again below to read the rows.
				FileInputStream hsin = new FileInputStream(new File(addr.getPath()));
				HSSFWorkbook hswb = new HSSFWorkbook(hsin);
				hsin.close();
				HSSFSheet hssheet = hswb.getSheetAt(0); // 取出第一张表格
				// getLastRowNum is zero-based, so a header plus 150 data rows gives last index
				// 150, a count of 151, and 150 records in the cap test.
				xlslineNum = hssheet.getLastRowNum() + 1;
				System.out.println("导入.xls文件有:" + xlslineNum + "行");
				if(((xlslineNum - 1) > (maxNum -dayList.get(0).getSendNum()))||(dayList.get(0).getSendNum()>maxNum)){
					this.tip = "对不起，导入地址失败！您日发信上限为："+maxNum+" 封；本次最多可以导入"+(maxNum-dayList.get(0).getSendNum())+"个邮件地址!";
					HibernateUtils.closeSessionFactory(session);
					return SUCCESS;
				}
			} catch (Exception e) {
				this.tip = "导入文件失败，请检查格式";
				e.printStackTrace();
				HibernateUtils.closeSessionFactory(session);
				return SUCCESS;
			}
			try {
					FileInputStream in = new FileInputStream(new File(addr.getPath()));
					HSSFWorkbook wb = new HSSFWorkbook(in);
					in.close();
					HSSFSheet sheet = wb.getSheetAt(0); // 取出第一张表格
					// Starting at row 1 skips the header, and rows never written in the sheet come
					// back null and are skipped.
					for (int j = 1; j < sheet.getLastRowNum() + 1; j++) {
						HSSFRow row = sheet.getRow(j);
						String MailAddrAndName = "";
						if (row != null) {
							for (short k = 0; k <= row.getLastCellNum(); k++) { // POI 3.0 的 getLastCellNum 是最后一格的下标
								HSSFCell cell = row.getCell(k);
								if (cell != null) {
									// getStringCellValue throws on a numeric cell, which fails the
									// whole import through the outer catch with the format
									// message.
									MailAddrAndName = MailAddrAndName
											+ cell.getStringCellValue().trim() + ",";
								}
							}
							// Non-empty cells are joined as "cell0,cell1,"; a row whose cells are
							// all null leaves an empty string, and parseRecord returns an Address
							// with nothing set.
							addrList.add(parseRecord(MailAddrAndName));
						}
					}
					List listResult = null;
					try {
						listResult = filterAddr.removeRepeadAddr(addrList); //去重过滤
						//将过滤后的地址赋值给address
						address = (List)listResult.get(0);
						List<Integer> listCount = (List<Integer>)listResult.get(1);
						countErr = listCount.get(1); //不合法个数
						countSuc = listCount.get(0); //合法个数
						addrrepead = listCount.get(2);  //已存在数
						idtuiding = listCount.get(3);
						tip = "成功导入"+listCount.get(0)+"条，不合法有:"+listCount.get(1)+"条,已存在:"+listCount.get(2)+"条."+"退订数:"+listCount.get(3)+" 条---您可以直接发送邮件了";
						countSuc = listCount.get(0);
					} catch (Exception e) {
						e.printStackTrace();
						this.tip="导入地址失败";
					}
					System.out.println("共有合法的记录" + countSuc + "条");
					System.out.println("共有不合法记录" + countErr + "条");
					SystemLogClass.writeSysLog("BatchImport Address","Insert to(EXCEL):" + proName, "IMPORTEMAIL SUCCESS");
			} catch (Exception e) {
				this.tip = "导入文件失败，请检查格式";
				System.out.println("导入文件失败，文件格式不对");
				SystemLogClass.writeSysLog("BatchImport Address","Insert to(EXCEL):" + proName, "IMPORTEMAIL Erro!!");
				e.printStackTrace();
				HibernateUtils.closeSessionFactory(session);
				return SUCCESS;
			}
		}
		System.out.println("导入xls的地址条数："+address.size());

		exist = exist - idtuiding;
		if(exist<=0){
			exist=0;
		}
		//限制天最大量发信验证
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = sdf.format(new Date());
		String  daySendHql="from DaySendNum where sendDate='"+currDate+"'";
		List<DaySendNum> dayNumInfo = session.createQuery(daySendHql).list();
		if (dayNumInfo.isEmpty()) dayNumInfo.add(new DaySendNum()); // 今天还没有记录：当天计数为 0
		if(dayNumInfo.size() == 0){
			
		}else{
			int daySendNum = dayNumInfo.get(0).getSendNum();//当天总共发了多少信
			int useSetNum = info.get(0).getSendBigNum();//日最大发信量
			int addressNum = countSuc+exist;
			// Mails still waiting (status 0) also count against the cap: with a cap of 1000, 600
			// sent, 300 waiting and 150 new valid addresses, 1050 exceeds 1000, and tip reports
			// 100 left.
			String waitingHql = "from email_detail where status=0";
			List<email_detail> daifaAddrNum = session.createQuery(waitingHql).list();
			int daifaNum = daifaAddrNum.size();
			if((daySendNum+addressNum+daifaNum)>useSetNum){
				this.tip="当天已超过最大发送量!您当天还剩余"+(useSetNum-(daySendNum+daifaNum))+"封!";
				HibernateUtils.closeSessionFactory(session);
				return SUCCESS;
			}
		}
		
		ActionContext actionContext = ActionContext.getContext();
		// The xwork session map is the HTTP session attribute map, so "addemail" is visible to
		// later requests, and "userName" is read from it below.
		Map sion = actionContext.getSession();

		sion.put("addemail", address);        //把导入的地址插入会话
		
		//导入成功更新数据统计表
		String tongjihql = "from tongjiInfo";
		List emltol =session.createQuery(tongjihql).list();
		// Needs a tongjiInfo row; countSuc is added to both the total and the monthly counter, and
		// the bulk update built from these runs last, in its own transaction.
		int addrTol = ((tongjiInfo)emltol.get(0)).getSendAddress()+countSuc; 
		int monAddressTol = ((tongjiInfo)emltol.get(0)).getMonAddressTol()+countSuc;
		String adrhql="update tongjiInfo  set sendAddress="+addrTol+",monAddressTol="+monAddressTol;
		
		// Unlike the cap queries above, this lookup is tied to the logged-in user and today's
		// date.
		String dayhql="from DaySendNum dsn where dsn.sendDate=? and dsn.userName=?";
		Query dayQuery=session.createQuery(dayhql);
		dayQuery.setString(0, currDate);
		dayQuery.setString(1, (String)sion.get("userName"));
		List list=dayQuery.list();
		int dayAddressTol = 0;
		try{
			if(list.size()>0){  
				dayAddressTol = ((DaySendNum)list.get(0)).getDayAddressNumTol()+countSuc;
				// An existing row for the user has its dayAddressNumTol raised by countSuc, e.g.
				// 40 plus 150 gives 190.
				String dhql="update DaySendNum  set dayAddressNumTol='"+dayAddressTol+"' where userName=? and sendDate=?";
				Transaction traA = session.beginTransaction();
				Query updQuery=session.createQuery(dhql);
				updQuery.setString(0, (String)sion.get("userName"));
				updQuery.setString(1, currDate);
				updQuery.executeUpdate();
				traA.commit();
		     }else{
		    		// With no row yet for this user and date, one is created with dayAddressNumTol
		    		// set to countSuc.
		    		DaySendNum sdn=new DaySendNum();
		    		sdn.setUserName((String)sion.get("userName"));
		    		sdn.setSendDate(currDate);
		    		sdn.setDayAddressNumTol(countSuc);
		    		Transaction traA = session.beginTransaction();
		    		session.save(sdn);
		    		traA.commit();
				}
		}catch (Exception e) {
			// If the update or insert throws, a new row is saved with only the user and date set,
			// so no address count is recorded.
			DaySendNum sdn=new DaySendNum();
    		sdn.setUserName((String)sion.get("userName"));
    		sdn.setSendDate(currDate);
    		Transaction traB = session.beginTransaction();
    		session.save(sdn);
    		traB.commit();
		}
		Transaction traC = session.beginTransaction();
		session.createQuery(adrhql).executeUpdate();
		traC.commit();
		
		HibernateUtils.closeSessionFactory(session);
		return SUCCESS;
	}

	// 用于读取文本中邮件地址的解析
	public Address parseRecord(String line_record) {
		Address add = new Address();

		String[] MailOrUser = { "", "" };
		if (line_record.contains(",")) {
			String mu[] = line_record.split(",");
			if (mu.length == 1) {
				MailOrUser[0] = mu[0];
			} else if (mu.length > 1) {
				MailOrUser = mu;
			}
			add.setEmail(MailOrUser[0]);
			add.setEmailTypeName(proName);
			add.setName(MailOrUser[1]);
		}
		return add;
	}
}
