/*
 * Struts action behind the mail-compose page. execute reads attachments from the user's upload
 * folder and resolves recipients from typed addresses, category names or the session list
 * "addemail", then drops unsubscribed ones. It builds a MIME copy saved as an eml file, fills an
 * email_master record and passes it with parallel recipient and name arrays to SendMail.sendmail,
 * turning the returned code into tip. checkaddr runs the pre-send checks and reports only through
 * result, while proListName, addressListByTypeName and redirectionPage prepare page data.
 * connectionService writes the static mail fields, and execute later uses mailSession and
 * servername from them.
 */
package com.obrira.action;

import com.obrira.entity.Address;
import com.obrira.entity.DaySendNum;
import com.obrira.entity.DomainAdmin;
import com.obrira.entity.Mail_service_manage;
import com.obrira.entity.Writer;
import com.obrira.entity.email_detail;
import com.obrira.entity.email_master;
import com.obrira.entity.mailSize;
import com.obrira.entity.noFuheDate;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.DateFormat;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SaveEmlFile;
import com.obrira.util.SendMail;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.struts2.ServletActionContext;

import java.util.Base64;

public class SendAction extends ActionSupport {

	/**
	 * Static, so one set shared by every request in the JVM; connectionService replaces props,
	 * mailSession and transport on each call.
	 */
	private static Transport transport = null;
	private static Properties props = null;
	private static String host = "";
	private static String servername = "";
	private static String serverpaswd = "";
	private static String mport = "";
	private static Session mailSession = null;

	/**
	 * Form bean whose subject, from, htmlbody, reply, name and fujian (the attachment folder path)
	 * feed execute.
	 */
	private Writer writer;

	/**
	 * "draft" skips recipient resolution and unsubscribe filtering in execute; only "send"
	 * produces the summary tip after sending.
	 */
	private String type;  //send 发送,draft 草稿
	
	private int countSuc;
	private int countErr;
	private String userName;//当前用户名字
	private String domain;//当前用户域名
	private String tip;

	/**
	 * Rebuilt on each execute; each entry is either "email" or "email,name", and the name part
	 * later becomes the matching replyName entry.
	 */
	private List address;//获取之前选择的发送地址！
	private String atts;//上传附件

	private String attName;

	private String isDraft; //是否是草稿
	/**
	 * Comma-separated input: in execute an entry without "@" is a category name; checkaddr treats
	 * the whole string as one category if it holds no "@".
	 */
	private String emails;

	/**
	 * checkaddr outcome: "true" or "iscontext" when all checks pass, otherwise the message of the
	 * first failed check.
	 */
	private String result;

	private String conResult;//连接信息
	private String proName;//项目名称
	private String saddr;
	private String ctitle;//邮件标题
	
	private List projects;//项目数组

	private DomainAdmin userSet;//用户配置信息

	
	/**
	 * Category name whose addresses addressListByTypeName joins into emails.
	 */
	private String sendMailByType;//分类找地址会用到

	
	/**
	 * HTML scanned in execute for local img sources; it yields the image path list and the
	 * placeholder text stored as context.
	 */
	private String picturepath;//用户上传图片内容
	/**
	 * redirectionPage lets the user through only when this equals the stored espeed value or is
	 * "next".
	 */
	private String biaoByte;//正版校验标识
	
	
	/**
	 * Body text measured by checkaddr against the 20000-character limit and against recorded body
	 * lengths.
	 */
	private String context;
	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getBiaoByte() {
		return biaoByte;
	}

	public void setBiaoByte(String biaoByte) {
		this.biaoByte = biaoByte;
	}

	public String getPicturepath() {
		return picturepath;
	}

	public void setPicturepath(String picturepath) {
		this.picturepath = picturepath;
	}

	public String getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(String isDraft) {
		this.isDraft = isDraft;
	}

	public String getSendMailByType() {
		return sendMailByType;
	}

	public void setSendMailByType(String sendMailByType) {
		this.sendMailByType = sendMailByType;
	}

	public DomainAdmin getUserSet() {
		return userSet;
	}

	public void setUserSet(DomainAdmin userSet) {
		this.userSet = userSet;
	}

	public List getProjects() {
		return projects;
	}

	public void setProjects(List projects) {
		this.projects = projects;
	}

	
	
	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}

	public String getSaddr() {
		return saddr;
	}

	public void setSaddr(String saddr) {
		this.saddr = saddr;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public String getAtts() {
		return atts;
	}

	public void setAtts(String atts) {
		this.atts = atts;
	}

	public List getAddress() {
		return address;
	}

	public void setAddress(List address) {
		this.address = address;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Writer getWriter() {
		return writer;
	}

	public void setWriter(Writer writer) {
		this.writer = writer;
	}
	
	
	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}
	

	public String getConResult() {
		return conResult;
	}

	public void setConResult(String conResult) {
		this.conResult = conResult;
	}
	
	/**
	 * When "on", execute appends the extra titles from titleContexValue to the subject; it is also
	 * stored as isDuoTitle.
	 */
	private String isuserTitleLun="no";//原始标题或多标题
	
	
	public String getIsuserTitleLun() {
		return isuserTitleLun;
	}

	public List getIstitlecontext() {
		return istitlecontext;
	}

	public void setIstitlecontext(List istitlecontext) {
		this.istitlecontext = istitlecontext;
	}

	/**
	 * The four counters are summed in execute for the submitted total; if all are zero, the number
	 * of final recipients is shown instead.
	 */
	private int addrCountErr=0;
	private int addrCountSuc=0;
	private int addrCountRep=0;
	private int addrCountTuiDing=0;
	
	
	public int getAddrCountErr() {
		return addrCountErr;
	}

	public void setAddrCountErr(int addrCountErr) {
		this.addrCountErr = addrCountErr;
	}

	public int getAddrCountSuc() {
		return addrCountSuc;
	}

	public void setAddrCountSuc(int addrCountSuc) {
		this.addrCountSuc = addrCountSuc;
	}

	public int getAddrCountRep() {
		return addrCountRep;
	}

	public void setAddrCountRep(int addrCountRep) {
		this.addrCountRep = addrCountRep;
	}

	public int getAddrCountTuiDing() {
		return addrCountTuiDing;
	}

	public void setAddrCountTuiDing(int addrCountTuiDing) {
		this.addrCountTuiDing = addrCountTuiDing;
	}

	public void setIsuserTitleLun(String isuserTitleLun) {
		this.isuserTitleLun = isuserTitleLun;
	}



    public String getTitleContexValue() {
    	return titleContexValue;
    }



    public void setTitleContexValue(String titleContexValue) {
    	this.titleContexValue = titleContexValue;
    }
    /**
     * "###"-separated titles; segment 0 is ignored and each non-empty later segment is appended to
     * the subject.
     */
    private String titleContexValue;//获取多标题
   
    /**
     * Filled by redirectionPage with ten empty strings, one per title slot.
     */
    private List istitlecontext;


	private String isNewWindow="no";
	
	public String getIsNewWindow() {
		return isNewWindow;
	}

	public void setIsNewWindow(String isNewWindow) {
		this.isNewWindow = isNewWindow;
	}

	// 邮件发送
	public String execute() {

		// Second-precision timestamp recorded as the enrol time of the master record.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currDate1 = sdf1.format(new Date());
		ActionContext actionContext = ActionContext.getContext();
		Map sion = actionContext.getSession();
		// Number of recipients removed as unsubscribed, reported in the send summary.
		int countUnsubscribe=0;
		
		// 获得真实路径
		String attpath = ServletActionContext.getServletContext().getRealPath(
				"/accounts//" + sion.get("userName") + "/upload");

		// Each entry is "absolutePath,name" and is split on the comma when attachments are added;
		// it stays empty when the folder is rejected or empty.
		String[] fileNames = {};
		double totalAtt = 0.0;
		File f = null;
		
			// The folder is listed only if its canonical path is the user's upload folder or lies
			// below it; otherwise fs is null and no attachments are added.
			f = new File(writer.getFujian());
			File[] fs = isInsideFolder(attpath, f) ? f.listFiles() : null; // 遍历path下的文件和目录，放在File数组中
			if(fs!=null){
				
			System.out.println("共上传了附件："+fs.length+"个");
			if (fs.length != 0) {
				fileNames = new String[fs.length];
                for (int i = 0; i < fs.length; i++) {
					if (fs[i].isFile()) { // 若是文件
						System.out.println(fs[i].getAbsolutePath() + " 	 文件名："
								+ fs[i].getName());
						// Sums file sizes in bytes for the total-size limit.
						totalAtt += fs[i].length();
						fileNames[i] = fs[i].getAbsolutePath() + "," + fs[i].getName();
					}
				}

				// 校验总附件大小 不超过5M
				if ((totalAtt / (1024 * 1024)) > 5) {
					// Limit is compared in megabytes: five 1.2 MB files give 6 > 5 and the send
					// fails, while exactly 5 MB passes.
					tip = "每一封信总的附件不得超过5M！";
					return "sendFail";
				}
			} else {
				fileNames = new String[0];
			}
		}
		
		// First Hibernate session, used only for recipient lookup; it is closed on the
		// empty-recipient exit or after the arrays are built.
		org.hibernate.Session session = HibernateUtils.getSession();
		
		String title = writer.getSubject();//邮件名字
		String from = writer.getFrom();// 发件人
		address = new ArrayList();

		// Drafts leave address as the empty list, so sendTo and replyName below have length zero.
		if (!"draft".equals(type)) {//判断是否是草稿箱
			if (!"".equals(emails)) {//判断手动输入的接收地址是否为空
				String[] strs = emails.split(",");//分割手动输接收地址
				for (int i = 0; i < strs.length; i++) {
					System.out.println(strs[i].indexOf("@"));
					// No "@" means a category name; every email of that category owned by the
					// session user is appended in its place.
					if (strs[i].indexOf("@") < 0) {
							ActionContext act = ActionContext.getContext();
							Map sess = act.getSession();
							String hql = "select addr.email from Address addr where addr.userName=:userName"
									+ " and addr.emailTypeName=:typeName";
							List list = session.createQuery(hql)
									.setParameter("userName", sess.get("userName"))
									.setParameter("typeName", strs[i]).list();
							try {
								if (list!=null&&list.size()>0) {
									for (int k = 0; k < list.size(); k++) {
										address.add(list.get(k));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}else {
						address.add(strs[i]);
					}
				}
				String htmlbody=writer.getHtmlbody();
				// Only when the body uses %ReceiverName%: the first Address row per email with a
				// non-empty name turns the entry into "email,name".
				if(htmlbody.contains("%ReceiverName%")){
					for(int s=0;s<address.size();s++){
						try {
							String findHql="from Address where email=:email";
							List<Address> tuiList=session.createQuery(findHql).setParameter("email", address.get(s)).list();
							if(tuiList.size()>0){
								System.out.println(tuiList.get(0).getName().length());
								if(tuiList.get(0).getName()!=null&&tuiList.get(0).getName()!=""&&tuiList.get(0).getName().length()>0){
									String newAddress=address.get(s)+","+tuiList.get(0).getName();
									address.set(s, newAddress);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				// Uses the list object held in the session, so the unsubscribe removals below also
				// change the stored list.
				address = (List) sion.get("addemail");
			}
			
			
			//过滤地址中的退订地址
			for(int t=0;address!=null&&t<address.size();t++){
				// Matches only the part before the comma against active singTuiDing rows; after a
				// removal t-- re-checks the same index. For [a, b, c] with b unsubscribed, b is
				// removed, t returns to 0, and the next pass checks c.
				String ghql="from singTuiDing where isdel=1 and address=:address";
				List isTuiDing=session.createQuery(ghql).setParameter("address", ((String) address.get(t)).split(",")[0]).list();// email,name 时比较地址部分
				if(isTuiDing.size()!=0){
					address.remove(t);
					t--;
					countUnsubscribe+=1;
				}
				
			}
			
			// No recipients left after filtering: the session is closed and the send fails.
			if(address==null||address.size()==0){
				tip = "无法发送退订邮件地址!去除退订地址后没有收件人!";
				HibernateUtils.closeSessionFactory(session);
				return "sendFail";
			}
		}

		String[] sendTo = new String[address.size()];
		String[] replyName = new String[address.size()];
		for(int d=0;d<address.size();d++){
			String value=(String) address.get(d);
			String[] MailOrUser={"",""};
			if(value.contains(",")){
				String[] mu=value.split(",");
				if(mu.length==1){
					MailOrUser[0]=mu[0];
				}else if(mu.length>1){
					MailOrUser=mu;
				}
				sendTo[d]=MailOrUser[0];
				replyName[d]=MailOrUser[1];
			}else{
				sendTo[d] = (String) address.get(d);
			}
			
		}
		HibernateUtils.closeSessionFactory(session);

		String content = writer.getHtmlbody();//正文类容

		// 获取会话
		org.hibernate.Session sess3 = HibernateUtils.getSession();
		
		// markdate joins unpadded date and time fields with six random characters; for example,
		// month 3, day 7, hour 9, minute 5 and second 2 contribute "37952". It names the eml file
		// and becomes the master's email mark.
		Calendar cal = Calendar.getInstance();

         int year = cal.get(Calendar.YEAR);//年  
         int month = cal.get(Calendar.MONTH)+1;//月  
         int day = cal.get(Calendar.DAY_OF_MONTH);//日 
         
         int hour = cal.get(Calendar.HOUR);  
         int minute = cal.get(Calendar.MINUTE);  
         int second = cal.get(Calendar.SECOND);//秒  
         String scode=getRandomString(6);
 		String markdate=year+""+month+""+day+""+hour+""+minute+""+second+""+scode;
		// For example, title "T" with titleContexValue "x###A######B" becomes "T###A###B", because
		// zero-length segments are skipped.
		if(isuserTitleLun!=null&&isuserTitleLun.equals("on")){
			String[] titlevalue=titleContexValue.split("###");
			for(int s=1;s<titlevalue.length;s++){
				if(titlevalue[s]!=""&&titlevalue[s]!=null&&titlevalue[s].length()!=0){
					title=title+"###"+titlevalue[s];
				}
			}
		}
		
		
		// The MIME message is only saved to disk here; any exception is printed and the method
		// goes on, so sending does not depend on the eml file.
		try {
			
			 // mailSession and servername come from the static fields; servername is the From
			 // address, with the writer's name as display name.
			 MimeMessage mimeMsg = new MimeMessage(mailSession); // 每次发送各用一个邮件对象
			 InternetAddress sentFrom = new InternetAddress(servername, writer.getName(), "UTF-8");
			 mimeMsg.setFrom(sentFrom);        
			 mimeMsg.setSubject(title,"UTF-8"); //设置标题  
			//设置回复地址。即当用户收到邮件后，直接点击回复按钮，所显示的收件人地址
			InternetAddress addressis=new InternetAddress(writer.getReply());
			InternetAddress[] addrs = new InternetAddress[1];
         	addrs[0] = addressis;   
         	mimeMsg.setReplyTo(addrs);
         	
         	MimeBodyPart messageBodyPart1= new MimeBodyPart();  
         	messageBodyPart1.setHeader("Content-Transfer-Encoding", "base64");  
          	
          	MimeMultipart multipart = new MimeMultipart(); 
           // Part 1 carries the HTML body, followed by one part per attachment in folder-listing
           // order.
           multipart.setSubType("related"); //内嵌（HTML）与附件  

            multipart.addBodyPart(messageBodyPart1);  

             //设置附件  
           for (int j = 0; j < fileNames.length; j++) {  
            	MimeBodyPart messageBodyPart2= new MimeBodyPart();  
            	messageBodyPart2.setHeader("Content-Transfer-Encoding", "base64");  
                String filename=fileNames[j].split(",")[0];
                System.out.println("附件名??????????????????????????????????????????????????????????????????????????????????："+filename);
            	String displayname=fileNames[j].split(",")[1];
	            FileDataSource fds = new FileDataSource(filename);  
	            messageBodyPart2.setDataHandler(new DataHandler(fds));  
            	 Base64.Encoder  enc = Base64.getEncoder();  
            	 // The display name is sent as an RFC 2047 Base64 encoded word; for example,
            	 // "a.pdf" becomes "=?UTF-8?B?YS5wZGY=?=".
            	 messageBodyPart2.setFileName("=?UTF-8?B?"+  
            		  enc.encodeToString(displayname.getBytes("UTF-8"))+"?="); 
	            multipart.addBodyPart(messageBodyPart2);  
            }  
           // The body is set after the attachment loop and declared as GBK-encoded HTML.
           messageBodyPart1.setContent(content, "text/html;charset=GBK");  
            mimeMsg.setContent(multipart);

         	// The message is then saved under attpath/emlFile using markdate.
         	mimeMsg.setSentDate(new Date());  

			// 保存为eml文件
			SaveEmlFile.saveMessageAsFile(mimeMsg, attpath + "/emlFile",markdate);
			
		} catch (Exception e) { 
			e.printStackTrace();
		} 

		// contex becomes the stored body text; newStr collects comma-terminated absolute paths of
		// locally referenced images.
		String contex="";
		String newStr="";
			try {
				// 获取用户图片字符串
				try {
					String path = ServletActionContext.getServletContext().getRealPath("/accounts/image/");
					// In each "<img" segment, the text after "image" up to a quote, space or '>'
					// is the file part. For example, ' src="/accounts/image/p1.png">' adds path +
					// "/p1.png,".
					String[] spliStr=picturepath.split("<img");
					for(int i=0;i<spliStr.length;i++){
						int endstr=spliStr[i].indexOf("image");
						if(endstr!=-1){
							String picName=spliStr[i].substring(endstr+5).split("[\"' >]")[0]; // image后到src值结束的文件名
							newStr=newStr+""+path+""+picName+",";
						}
					}
					System.out.println(newStr);
				
					// 非http的img标签替换为占位符rerongXXX
					if(newStr!=null&&"".equals(newStr)==false&&newStr!=""){
						String[] str=picturepath.split("<img");
						for(int i=0;i<str.length;i++){
							int end=str[i].indexOf("src");
							int htp=str[i].indexOf("http://");
							if(end==-1){
								contex=contex+str[i];
							}else{
								if(htp!=-1){
									contex=contex+"<img"+str[i];
								}else{
								String[] strnew=str[i].split("/>");
								String strleng="";
								if(strnew.length>=1){
									for(int s=1;s<strnew.length;s++){
										strleng=strleng+strnew[s];
									}
								}else{
									strleng="";
								}
								System.out.println(strleng);
								contex=contex+"rerongXXX"+strleng;
								}
								
							}
						}
					}else{
						// No local images: the raw HTML body is stored unchanged.
						contex=writer.getHtmlbody();
						
					}
				}catch (Exception e1) {
						// A failure here, for example a null picturepath, empties the image list,
						// and contex keeps only what was built before the failure.
						newStr="";
				}
				
				// Drafts always store the raw HTML body, whatever the image scan produced.
				if("draft".equals(type)){
					contex=writer.getHtmlbody();
				}
				
		// Application root path, stored as the project path of the record.
		String directory = ServletActionContext.getServletContext().getRealPath("");
		//持久化发送内容
		//发送 
		email_master master=new email_master();
		master.setUserName((String) sion.get("userName"));
		master.setEnrol_time(currDate1);
		master.setUser_email(from);
		master.setEml_file(attpath);
		master.setSubject(title);
		master.setEmailMark(markdate);
		master.setRomdom((String)sion.get("userRomdom"));
		master.setPropath(directory);
		master.setUser_name(writer.getName());
		master.setReceive_email(writer.getReply());
		
		master.setProName(writer.getProName());
		master.setLinkAddr(writer.getLinkAddr());
		master.setEnableLinkAddr(writer.getEnableLinkAddr());
		master.setEml_file(writer.getFujian());
		master.setContext(contex);
		master.setEnableBack(writer.getEnableBack());
		master.setBack(writer.getBack());
		master.setPicturepath(newStr);
		master.setIsDuoTitle(this.isuserTitleLun);
		
		// Code 3 means no usable server configuration, failed authentication or invalid targets;
		// code 0 means the draft was saved. Any other code with type "send" builds the summary.
		int bo=SendMail.sendmail(master,replyName,sendTo,type);
		if(bo==3){
			tip = "未找到正确的邮件服务器配置或验证失败！再或者目的地址无效";
			HibernateUtils.closeSessionFactory(sess3);
			return "sendFail";
		}else if(bo==0) {
			tip="草稿邮件保存成功!!!";
		}else if("send".equals(type)){
			String smtpsql = "from Mail_service_manage"; 
			List<Mail_service_manage> smtpinfo=sess3.createQuery(smtpsql).list();
			if(smtpinfo.size()==0){
				tip="您未配置任何SMTP服务器,请配置!";
			}
			int sendSuccessNumber=0;
			// SMTP servers needed at 50 recipients each, rounded up: 120 gives 120 % 50 = 20, so 2
			// + 1 = 3, while 100 gives exactly 2.
			sendSuccessNumber=sendTo.length%50;
			if(sendSuccessNumber!=0){
				sendSuccessNumber=(sendTo.length/50)+1;
			}else{
				sendSuccessNumber=(sendTo.length/50);
			}
			
			int allAddressCount=(addrCountErr+addrCountSuc+addrCountRep+addrCountTuiDing);
			
			if(allAddressCount==0){
				allAddressCount=sendTo.length;
			}
			String isRepeatSend="将不发送";
			//判断是否允许重复发送  0：为真   1：为假
			String sqlDomainAdmin="from DomainAdmin";
			// Reads the first DomainAdmin row; an isRepeatSend of 0 means duplicate addresses will
			// be sent.
			DomainAdmin da=(DomainAdmin) sess3.createQuery(sqlDomainAdmin).list().get(0);
			if(da.getIsRepeatSend()==0){
				isRepeatSend="将发送";
			}
			
			  tip= " 待发地址生成成功。本次共提交 "+allAddressCount+" 个地址，"
						+ "其中退订地址 "+countUnsubscribe+" 个，将不发送；（重复地址 "+addrCountRep+" 个，"+isRepeatSend+"），"
						+ "本次实际发送 "+sendTo.length+"个。"
						+ "系统检测您共配置了"+smtpinfo.size()+" 个SMTP服务器，"
						+ "预计本次发信共需要 "+sendSuccessNumber+" 个SMTP才可以顺利发送完成！！！";
		}
		
		}catch(Exception ex) {
				// Any exception from building the record or sending ends with the busy message and
				// sendFail, and sess3 is closed first.
				ex.printStackTrace();
				System.out.println("服务器忙，请稍后再试...");
				tip = "服务器忙，请稍后再试...";
				HibernateUtils.closeSessionFactory(sess3);
				return "sendFail";
		}
		
		// Cleared only on success, so a later send does not reuse the previous recipient list.
		sion.put("addemail", null);
		
		HibernateUtils.closeSessionFactory(sess3);
		
		return "success";

	}

	
	/**
	 * Pre-send checks in a fixed order, each ending the method at the first failure: user active,
	 * recipients present, daily quota, body length, banned title words, violation count, then
	 * repeated body length. It always returns "success", and callers must read result.
	 */
	public String checkaddr(){
		ActionContext act = ActionContext.getContext();
		Map sessq = act.getSession();
		String username=(String) sessq.get("userRomdom");
		org.hibernate.Session session = HibernateUtils.getSession();
		// Finds the active account by the romdom value kept in the session under userRomdom.
		String selectSql="from DomainAdmin  where isactive=1 and romdom='"+username+"'";
		
		List<DomainAdmin> userinfotlist1=session.createQuery(selectSql).list();
		if(userinfotlist1.size()==0){
			result="用户未激活!";
			HibernateUtils.closeSessionFactory(session);
			return "success";
		}
		DomainAdmin userinfo=userinfotlist1.get(0);
		try {
			if(userinfo.getIsactive()==1){
				result="true";
			}else{
				result="用户未激活!";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println(emails);
		System.out.println(sessq.get("addemail"));
		try {
			List emailsList=(List) sessq.get("addemail");
			// Fails only for a non-draft with an empty emails string and an empty session list; a
			// null emails skips this check.
			if (!"draft".equals(isDraft)&&"".equals(emails)&&(emailsList==null||emailsList.size()<1)) {
				result="您没有添加地址或配置了不发送重复收件人或您的收件人是退订地址，请返回确认！";
				HibernateUtils.closeSessionFactory(session);
				return "success";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		List<Address> mailAddr=new ArrayList<Address>();
		String[] addressArr=new String[0];
		// Typed addresses count by comma split. A string without "@" counts every Address row with
		// that category name, owned by any user.
		if(!"".equals(emails)){
			if(emails.indexOf("@")!=-1){
				addressArr=emails.split(",");
			}else{
				String findAddrHql   = "from Address where emailTypeName=:typeName";
				mailAddr=session.createQuery(findAddrHql).setParameter("typeName", emails).list();
			}
		}
		
		
		//判断日发送量
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		  String currDate = sdf.format(new Date());
		  
		String daySendHql="from DaySendNum where sendDate='"+currDate+"'";
		List<DaySendNum> daysendNumList=session.createQuery(daySendHql).list();
		int adrList=0;
		if(((List) sessq.get("addemail"))!=null){
			adrList=((List) sessq.get("addemail")).size();
		}
		
		String waitingHql="from email_detail where status=0";
		List<email_detail> daifaAddrNum=session.createQuery(waitingHql).list();
		
		int daifaNum=daifaAddrNum.size();
		
		int sentToday=0;
		if(daysendNumList.size()!=0){
			sentToday=daysendNumList.get(0).getSendNum();
		}
		// Projected total = sent today + category rows + session list + pending email_detail rows
		// (status 0) + typed addresses. With a limit of 1000, 900 sent, 50 pending and 60 typed,
		// 1010 exceeds the limit and 100 is reported as remaining.
		int daysendNum=sentToday+mailAddr.size()+adrList+daifaNum+addressArr.length;
		if(userinfo.getSendBigNum()<daysendNum){
			int shengyu=userinfo.getSendBigNum()-sentToday;
			result="您当前发送数超过日发送上限，您的日发信量是 "+userinfo.getSendBigNum()+"封,当前剩余"+shengyu+" 封.";
			HibernateUtils.closeSessionFactory(session);
			return "success";
		}
		
	// Limit is 20000 characters of the body text.
	if(context.length()>20000){
	   result="邮件正文内容太多";
	   HibernateUtils.closeSessionFactory(session);
	   return "success";
   }
		
	
		String noFuheHql="from noFuheDate";
		List<noFuheDate> fuheInfo=session.createQuery(noFuheHql).list();
		
		String adminHql="from DomainAdmin";
		
		DomainAdmin info=(DomainAdmin) session.createQuery(adminHql).list().get(0);
		
		// A title containing any noFuheDate word raises feifaCi by one, commits and rejects. The
		// update has no condition, so it writes to every DomainAdmin row.
		for(int i=0;i<fuheInfo.size();i++){
			if(ctitle.contains(fuheInfo.get(i).getNofuheName())||ctitle.indexOf(fuheInfo.get(i).getNofuheName())!=-1){
				//更新违规次数
				int feifaCi=info.getFeifaCi()+1;
				String feifaCiHql = "update DomainAdmin set feifaCi="+feifaCi;
				session.createQuery(feifaCiHql).executeUpdate();
				session.beginTransaction().commit();// 提交事务
				result="您所发的邮件可能含有非法信息，系统拒绝发送，请修改后发送！";
				HibernateUtils.closeSessionFactory(session);
				return "success";
			}
		}
		
		// Uses the count loaded before any update; five or more recorded violations block sending.
		if(info.getFeifaCi()>=5){
			result="您当天发送邮件超过5次违法信息，系统拒绝为您提供服务！";
			HibernateUtils.closeSessionFactory(session);
			return "success";
		}
		
		//判断正文开始
		int iscontextdate=info.getIscontextdate();
		// The helper receives today at midnight and -iscontextdate days; mailSize rows dated on or
		// after its result form the comparison window.
		String datenew=DateFormat.nDaysAfterOneDateString(currDate+" 00:00:00", -iscontextdate);
		String findHql="from mailSize where contextdate>='"+datenew+"'";
		List<mailSize> mailsizeinfo=session.createQuery(findHql).list();
		int isha =0;
		// Comparison is by length only, so two different bodies of equal length are flagged
		// "iscontext" when the check is enabled.
		if(info.getIscontext()==1){
			for(int i=0;i<mailsizeinfo.size();i++){
				if(context.length()==mailsizeinfo.get(i).getContextsize()){
					result="iscontext";
					isha++;
					break;
				}
			}
		}
		
		// An unflagged body has its length and today's date recorded over a plain JDBC connection,
		// separate from the Hibernate session.
		if(isha==0){
			Connection con =ConnectionDatabase.connectAccess();
			
			String invaContext = "insert into mailSize (contextsize,contextdate) values(?,?)";
			PreparedStatement ps  =  null;
	        try  {  
	        	ps = con.prepareStatement(invaContext);
	            ps.setInt(1,context.length());  
	            ps.setString(2,currDate);  
	            ps.executeUpdate(); 
	        	ps.close();
	        	con.close();
	        }  catch  (Exception e){
	        	e.printStackTrace();
	           System.out.println("插入邮件大小异常");
	        }
			
		}
		HibernateUtils.closeSessionFactory(session);

		return "success";
	
	}
	
	/**
	 * Loads the session user's Projects into projects and their first DomainAdmin row into
	 * userSet; userSet is left unchanged when no row exists.
	 */
	public String proListName(){
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		org.hibernate.Session session = HibernateUtils.getSession();
		String projectsHql = "from Projects pj where pj.userName='"
				+ sess.get("userName") + "'";
		
		String userSetsql="from DomainAdmin pj where pj.userName='"//获取用户配置
			+ sess.get("userName") + "'";
		
		projects = session.createQuery(projectsHql).list();
		List userInfo=session.createQuery(userSetsql).list();
		if(userInfo.size()!=0){
			userSet=(DomainAdmin) userInfo.get(0);
		}
		HibernateUtils.closeSessionFactory(session);

		return "success";
	}
	
	/**
	 * 获取选取的分类邮箱然后选取改种类型的邮箱发邮件
	 * @return
	 */
	public String addressListByTypeName(){
		// Joins the user's addresses in the chosen category with commas and no trailing comma, so
		// [a, b, c] gives "a,b,c". projects is reused to hold those strings, and emails is
		// unchanged when none match.
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		org.hibernate.Session session = HibernateUtils.getSession();
		try {
			String hql = "select addr.email from Address addr where addr.userName=:userName and addr.emailTypeName=:typeName";
			projects = session.createQuery(hql)
					.setParameter("userName", sess.get("userName"))
					.setParameter("typeName", sendMailByType).list();
			if (projects!=null&&projects.size()>0) {
				String splitFuHao=","; 
				emails="";
				for (int i = 0; i < projects.size(); i++) {
					if(i==projects.size()-1){
						splitFuHao="";
					}
					emails+=projects.get(i)+splitFuHao;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			HibernateUtils.closeSessionFactory(session);
		}
		HibernateUtils.closeSessionFactory(session);
		
		return "proList";
	}
	

	/**
	 * Canonical paths resolve ".." and links before comparing. Appending the separator keeps
	 * ".../upload2" from matching ".../upload", and a null base or an I/O error gives false.
	 */
	private static boolean isInsideFolder(String basePath, File dir) {
		if (basePath == null) {
			return false;
		}
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = dir.getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 生成指定长度的随机字符串（小写字母和数字）
	 * @param length 字符串长度
	 */
	public static String getRandomString(int length) {
		// 随机字符串的随机字符库
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		// Draws each character uniformly from the 36 lowercase letters and digits; length 0 gives
		// "".
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
	
	/**
	 * 连接邮件服务器
	 * 
	 * @return
	 */
	public static boolean connectionService() {
		// 设置邮件会话参数
		props = new Properties();
		// 邮件服务器
		props.put("mail.smtp.host", host);
		// 邮件发送服务器需要身份验证
		props.put("mail.smtp.auth", "true");
		
		// A non-empty port enables STARTTLS and sets the SMTP port.
		if (!"".equals(mport)) {
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.port", mport);
		}
		props.put("mail.smtp.port", mport);
		// 用刚刚设置好的props对象构建一个session
		mailSession = Session.getInstance(props);
		// 输出调试信息
		mailSession.setDebug(true);
		try {
			// On success the connected transport stays in the static field; on failure the stack
			// trace is captured and false is returned.
			transport = mailSession.getTransport("smtp");
			transport.connect(host, servername, serverpaswd);
			System.out.println("验证成功");
			return true;
		} catch (Exception e) {
			System.out.println("验证失败");

			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			sw.toString();
			return false;

		}

	}
	/** 
	 * 用户选取标题，跳转页面功能
	 * @return
	 * 
	 */
	public String redirectionPage(){
		System.out.println("-----------------------------------------------------------------------"+biaoByte+"tttttttttt");
		// The expected value is the espeed field of the first DomainAdmin row.
		org.hibernate.Session session = HibernateUtils.getSession();
		String findHql001="from DomainAdmin";
		List<DomainAdmin> infolist= session.createQuery(findHql001).list();
		String shangbiao=infolist.get(0).getEspeed();
		HibernateUtils.closeSessionFactory(session);
		// Ten empty title slots for the page, filled before the check so both outcomes see the
		// list.
		istitlecontext=new ArrayList<String>(10);
		for(int i=0;i<10;i++){
			istitlecontext.add("");
		}
		// Unless the values match or the value is "next", an error message is put in the session
		// under errEspeed and the page is sendErr.
		if(!biaoByte.equals(shangbiao)&&!"next".equals(biaoByte)){
			ActionContext act = ActionContext.getContext();
			Map sess = act.getSession();
			sess.put("errEspeed", "请选择正版!");
			return "sendErr";
		}
			return "sendjsp";
	}
}
