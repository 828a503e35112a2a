/*
 * Serves the mailing-project pages of a Struts2 web app. Each public String method is an action
 * entry point that reads the logged-in user's userName and domain from the HTTP session map, then
 * queries or changes Projects, Mail, Address, email_master, email_detail and statistics data
 * through a Hibernate Session or a JDBC Connection, and leaves its output in bean fields the view
 * reads or as a JSON string in result. Request parameters arrive through the setters (pro, mail,
 * ids, emailMark, newProName, name, sendPageType) before the method runs. Deleting actions remove
 * the rows and then the picture, attachment and eml files those rows point to, through
 * deletePictureAndAttarch, which resolves eml files with getEmlpath. Some actions reload a listing
 * by calling another: delMail ends in findProject, which can fall through to findAllMail, and
 * delBySending ends in finddaifaMail.
 */
package com.obrira.action;

import com.obrira.entity.DaySendNum;
import com.obrira.entity.DomainAdmin;
import com.obrira.entity.Mail;
import com.obrira.entity.Projects;
import com.obrira.entity.Writer;
import com.obrira.entity.email_detail;
import com.obrira.entity.email_master;
import com.obrira.entity.singMailinfo;
import com.obrira.entity.tongjiInfo;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.obrira.util.ParseEml;
import com.obrira.util.SystemLogClass;
import com.obrira.util.createAndDeleteFile;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Fields serve as both input and output: the framework fills them from request parameters through
 * the setters, and the view reads them back through the getters. An action that reads a field such
 * as mail or pro therefore needs that parameter bound first.
 */
public class ProjectAction extends ActionSupport{

	private String name;
	private String sname;
	private Projects pro;
	private Mail mail;
	private DomainAdmin userinfo;
	private List proes;
	private List userproes;
	/**
	 * mails holds a project's mails still sending and sends holds finished (sendOver) mails;
	 * findProject and findAllMail set them.
	 */
	private List mails;
	private List sends;
	private Writer writer;
	private String userNamek; //主管理用户
	private String result;
	private String newProName;
	private int  unSubscribeTotalNum;//退订总人数
	private String  unSubscribeTotalNumP;//退订百分比
	private int readNum; //人数阅读
	private String readNumP;//阅读百分比
	private int readTotalNum;//阅读数
	private String ids;
	/**
	 * Starts as an empty list so dateStatistics can add one entry per clickInfo row without a null
	 * check.
	 */
	private List<singMailinfo> address=new ArrayList<singMailinfo>();
	private List<email_master> mailmaster;
	private List<Mail> draftList;
	private int daifaNum;
	private int yifaNum;
	/**
	 * Holds the email_detail rows with status 0 that daifaStatistics loads for the mail's
	 * id_master.
	 */
	List  <email_detail> daifaAddr;
	private String emailMark;
	
	/**
	 * Defaults to send. findcaogaoMail overwrites it with the mail's emailMark when it was draft,
	 * and with an empty string in every other case.
	 */
	private String sendPageType = "send";

	public String getSendPageType() {
		return sendPageType;
	}

	public void setSendPageType(String sendPageType) {
		this.sendPageType = sendPageType;
	}

	

	public List getIstitlecontext() {
		return istitlecontext;
	}



	public void setIstitlecontext(List istitlecontext) {
		this.istitlecontext = istitlecontext;
	}

	private List istitlecontext;   //判断是否是多主题的列表 
	
	
	
	public DomainAdmin getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(DomainAdmin userinfo) {
		this.userinfo = userinfo;
	}

	public String getEmailMark() {
		return emailMark;
	}

	public void setEmailMark(String emailMark) {
		this.emailMark = emailMark;
	}

	public List<email_master> getMailmaster() {
		return mailmaster;
	}

	public void setMailmaster(List<email_master> mailmaster) {
		this.mailmaster = mailmaster;
	}

	public List<email_detail> getDaifaAddr() {
		return daifaAddr;
	}

	public void setDaifaAddr(List<email_detail> daifaAddr) {
		this.daifaAddr = daifaAddr;
	}

	public int getDaifaNum() {
		return daifaNum;
	}

	public void setDaifaNum(int daifaNum) {
		this.daifaNum = daifaNum;
	}

	public int getYifaNum() {
		return yifaNum;
	}

	public void setYifaNum(int yifaNum) {
		this.yifaNum = yifaNum;
	}

	public List<Mail> getDraftList() {
		return draftList;
	}

	public void setDraftList(List<Mail> draftList) {
		this.draftList = draftList;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public List<singMailinfo> getAddress() {
		return address;
	}

	public void setAddress(List<singMailinfo> address) {
		this.address = address;
	}

	public int getReadTotalNum() {
		return readTotalNum;
	}

	public void setReadTotalNum(int readTotalNum) {
		this.readTotalNum = readTotalNum;
	}

	public String getUserNamek() {
		return userNamek;
	}

	public void setUserNamek(String userNamek) {
		this.userNamek = userNamek;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public List getUserproes() {
		return userproes;
	}

	public void setUserproes(List userproes) {
		this.userproes = userproes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public String getReadNumP() {
		return readNumP;
	}

	public void setReadNumP(String readNumP) {
		this.readNumP = readNumP;
	}

	public String getUnSubscribeTotalNumP() {
		return unSubscribeTotalNumP;
	}

	public void setUnSubscribeTotalNumP(String unSubscribeTotalNumP) {
		this.unSubscribeTotalNumP = unSubscribeTotalNumP;
	}

	public int getUnSubscribeTotalNum() {
		return unSubscribeTotalNum;
	}

	public void setUnSubscribeTotalNum(int unSubscribeTotalNum) {
		this.unSubscribeTotalNum = unSubscribeTotalNum;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getNewProName() {
		return newProName;
	}

	public void setNewProName(String newProName) {
		this.newProName = newProName;
	}

	public Writer getWriter() {
		return writer;
	}

	public void setWriter(Writer writer) {
		this.writer = writer;
	}

	public List getSends() {
		return sends;
	}

	public void setSends(List sends) {
		this.sends = sends;
	}

	public Mail getMail() {
		return mail;
	}

	public void setMail(Mail mail) {
		this.mail = mail;
	}

	public List getMails() {
		return mails;
	}

	public void setMails(List mails) {
		this.mails = mails;
	}

	public List getProes() {
		return proes;		
	}

	public void setProes(List proes) {
		this.proes = proes;
	}

	public Projects getPro() {
		return pro;
	}

	public void setPro(Projects pro) {
		this.pro = pro;
	}
	
	/**
	 * Returns the result name proList without touching any data.
	 */
	public String proListName(){
		return "proList";
	}
	
	/**
	 * Creates a project for the session user: it inserts a projects row stamped with the current
	 * time, fills in its domain, creates its folder on disk and answers with the project name as
	 * JSON in result. A SQLException is only printed, so the folder step, the JSON and the success
	 * log still run after a failed insert.
	 */
	public String execute(){
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("=="+newProName+"===");
		Connection con=ConnectionDatabase.connectAccess();
		PreparedStatement ps=null;
		String insql="insert into projects (userName,proName,createDate) values(?,?,?)";
		try {
			ps=con.prepareStatement(insql);
			ps.setString(1,(String)sess.get("userName"));
			ps.setString(2,newProName);
			ps.setString(3,sdf.format(new Date()));
			ps.executeUpdate();
			   ps.close();   
			// The insert leaves domain empty. This statement fills it from the session only on
			// rows of this user and name whose domain is still null, so older rows keep theirs.
			// UserPro filters projects by domain, so a row missed here would not appear in its
			// list.
			ps=con.prepareStatement("update projects set domain=? where userName=? and proName=? and domain is null");// UserPro按域名列出
			ps.setString(1,(String)sess.get("domain"));
			ps.setString(2,(String)sess.get("userName"));
			ps.setString(3,newProName);
			ps.executeUpdate();
			   ps.close();   
		       con.close();  			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionDatabase.close(con);// 也关闭其语句
		}
		
		// The folder sits under the web app's accounts directory, in a subfolder named after the
		// user. For example, user amy and project news resolve to the real path of
		// /accounts//amy/news.
		String  newpro=ServletActionContext.getServletContext().getRealPath("/accounts//"+sess.get("userName")+"/"+newProName);
		System.out.println(newpro);
		File file = new File(newpro);  
		System.out.println("项目名路径："+newpro+"=="+!file.exists());
        // mkdirs runs only when the folder is missing and createAndDeleteFile.isInside returns
        // true for it against the user's accounts folder. Otherwise nothing is created on disk,
        // although the database row already exists.
        if  (!file.exists() && createAndDeleteFile.isInside(file,new File(ServletActionContext.getServletContext().getRealPath("/accounts//"+sess.get("userName")))))  {  
              //如果文件夹不存在(且在用户的文件夹内)，则创建它  
              file.mkdirs();  
        }  
        System.out.println("添加新项目成功");
		// For newProName news this makes result {"ProName":"news"}.
		Map<String,String> map=new HashMap();
		map.put("ProName", newProName);
		JSONObject jo=JSONObject.fromObject(map);
		result=jo.toString();
		SystemLogClass.writeSysLog("Create Project","Project Name is:"+newProName,"CREATESUCCESS");
		return "success";
	}
	
	/**
	 * Builds proes from every project of the session user. Each project gets massNumber, its count
	 * of Mail rows, and emailNumber, the sum of sendNumber over those rows. For example, mails
	 * sent to 100 and 50 addresses give massNumber 2 and emailNumber 150.
	 */
	public String proList(){
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		Session session=HibernateUtils.getSession();
		Transaction tra=null;
		proes=new ArrayList();
		String hql1="from Projects pj where pj.userName=:userName";
		List list=session.createQuery(hql1).setParameter("userName",sess.get("userName")).list();
		for(int i=0;i<list.size();i++){
			int emailNum=0;
			tra=session.beginTransaction();
			Projects pj=(Projects)list.get(i);
			
			//查询项目下发送个email
			String hql2="from Mail m where m.userName=:userName and m.proName=:proName";
			// An aggregate sum returns one row even when the project has no mail, and that row's
			// value is then null; the null check below turns it into 0. A non-null result arrives
			// as a Long and is narrowed to int.
			String hql3="select sum(m.sendNumber) from Mail m where m.userName=:userName and m.proName=:proName";
			List list3=session.createQuery(hql3).setParameter("userName",sess.get("userName")).setParameter("proName",pj.getProName()).list();
			int hasSendMailNumber=0;//存放已发送邮件数
			if(list3.size()>0){
				Long  longs=(Long)session.createQuery(hql3).setParameter("userName",sess.get("userName")).setParameter("proName",pj.getProName()).list().get(0);
				if(longs!=null){
						hasSendMailNumber=longs.intValue();
				}
			}
			List list2=session.createQuery(hql2).setParameter("userName",sess.get("userName")).setParameter("proName",pj.getProName()).list();
			pj.setMassNumber(list2.size());
			emailNum=hasSendMailNumber;
			pj.setEmailNumber(emailNum);
			proes.add(pj);
		}
			
			HibernateUtils.closeSessionFactory(session);
		return "success";
	}
	
	/**
	 * Loads the mails of the project named by pro.proName, split into those still sending (mails)
	 * and those finished (sends), newest id first. Both lists and the name are also stored in the
	 * session under smail, dates and proName. pro must be bound before the call, since its name is
	 * read first.
	 */
	public String findProject(){
		
		System.out.println(pro.getProName());
		// This literal is the same label findAllMail stores as proName in the session, so a page
		// that posts that label back gets the all-mail view again, as does an empty name.
		if("显示所有邮件".equals(pro.getProName())||"".equals(pro.getProName())){
			findAllMail();
		}
		else{
			ActionContext ac=ActionContext.getContext();
			Map sess=ac.getSession();
			Session session=HibernateUtils.getSession();
			String hql="from Mail m where  m.userName=:userName and m.proName=:proName and stype='sending'"+" order by id desc";
			mails=session.createQuery(hql).setParameter("userName",sess.get("userName")).setParameter("proName",pro.getProName()).list();
			String hql2="from Mail m where m.userName=:userName and m.proName=:proName"+" and stype='sendOver'"+" order by id desc";
			sends=session.createQuery(hql2).setParameter("userName",sess.get("userName")).setParameter("proName",pro.getProName()).list();
			
			HibernateUtils.closeSessionFactory(session);
			sess.put("smail", mails);
			sess.put("dates", sends);
			sess.put("proName", pro.getProName());
			
		}
		return "success";
	}
	
	/**
	 * First marks mails as sendOver when their send job has finished, then fills sends with every
	 * sendOver mail of the user across all projects. The mails field and the session key smail are
	 * left as they were.
	 */
	public String findAllMail(){
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		Session session=HibernateUtils.getSession();
		 //找email_master数据表中发送完成的数据 更新mail表中的状态
		 String hqlmail="from email_master  where status=1";
		 List<email_master> emailinfo=session.createQuery(hqlmail).list();
		 for(int i=0; i<emailinfo.size();i++){
			 // toes is matched against each finished master's id_master. For example, master 42
			 // with status 1 turns every Mail with toes 42 into sendOver. Each update runs in its
			 // own transaction, so a failure is printed and the loop moves on.
			 String updatehql="update Mail set stype='sendOver' where toes="+emailinfo.get(i).getId_master();
				try {
					Transaction tras1=session.beginTransaction();
					session.createQuery(updatehql).executeUpdate();
					tras1.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			 }
			
			 String hql2="from Mail m where m.userName=:userName"+" and stype='sendOver'"+" order by id desc";
				sends=session.createQuery(hql2).setParameter("userName",sess.get("userName")).list();
			HibernateUtils.closeSessionFactory(session);
			sess.put("dates", sends);
			String allMial="显示所有邮件";
			sess.put("proName", allMial);
			
		return "success";
	}
	
	/**
	 * Deletes one or several mails together with their email_master and email_detail rows and
	 * their files, then reloads the project named by newProName through findProject. When ids is
	 * null or empty, only the mail whose id is bound in mail is deleted.
	 */
	public String delMail(){
		Session session=HibernateUtils.getSession();	
		if(ids !="" &&ids !=null && ids.length()>0){
			// The loop below starts at index 1, so the first entry is always skipped. Prefixing on
			// when it is absent turns that skipped entry into a placeholder: 12,15 becomes
			// on,12,15, which splits to [on, 12, 15], and the loop deletes 12 and 15. The test
			// looks for the substring anywhere in ids.
			if(ids.indexOf("on")<0){
				ids="on"+","+ids.toString();
			}
			String[] idsSplit=ids.split(",");
			for(int j=1;j<idsSplit.length;j++){
				try{
				// Each id is handled in its own try, so an id that fails to parse or matches no
				// row (get(0) throws) is logged and the next id is still processed.
				String findidHql="from Mail where id="+Long.parseLong(idsSplit[j].trim());
					//EMAIL表中邮件 及 关联邮件数据删除 与发送状态无关
				Mail mail=(Mail)session.createQuery(findidHql).list().get(0);
				// Mail.toes carries the id_master that links the mail to its email_master row and
				// its email_detail rows. The detail rows are deleted first, then the master, then
				// the mail, all in one transaction.
				String deleteHql="delete email_detail where id_master="+mail.getToes();   //此处getToes 是删除相应的email_detail表中数据
				String deleteMasterHql="delete email_master where id_master="+mail.getToes(); //此处也是删除相应email_master表中数据
				String hql="delete Mail where id="+mail.getId();
				Transaction tradel=session.beginTransaction();
				session.createQuery(deleteHql).executeUpdate();
				session.createQuery(deleteMasterHql).executeUpdate();
				session.createQuery(hql).executeUpdate();
				tradel.commit();
				//删除附件及图片
				deletePictureAndAttarch(mail.getPicturepath(),mail.getEml_file(),mail.getEmailMark());
				SystemLogClass.writeSysLog("Delete mail ","mail Mark is:"+mail.getEmailMark(),"DELSUCCESS");
				}catch(Exception e){
					System.out.println("删除失败");
					// The local mail from the try is out of scope here, so this logs the emailMark
					// of the bound field, not of the mail that failed.
					SystemLogClass.writeSysLog("Delete mail ","mail Mark is:"+mail.getEmailMark(),"DELERRO!!");
				}			
			}			
		}	
		else{
			// The bound field mail supplies the id. Inside the try, a local of the same name
			// shadows it, so the success log uses the loaded row while the catch uses the field
			// again.
			String findidHql="from Mail where id="+mail.getId();
			try{
				//EMAIL表中邮件 及 关联邮件数据删除 与发送状态无关
			Mail mail=(Mail)session.createQuery(findidHql).list().get(0);
			String deleteHql="delete email_detail where id_master="+mail.getToes();   //此处getToes 是删除相应的email_detail表中数据
			String deleteMasterHql="delete email_master where id_master="+mail.getToes(); //此处也是删除相应email_master表中数据
			String hql="delete Mail where id="+mail.getId();
			Transaction tradel=session.beginTransaction();
			session.createQuery(deleteHql).executeUpdate();
			session.createQuery(deleteMasterHql).executeUpdate();
			session.createQuery(hql).executeUpdate();
			tradel.commit();
			//删除附件及图片
			deletePictureAndAttarch(mail.getPicturepath(),mail.getEml_file(),mail.getEmailMark());
			SystemLogClass.writeSysLog("Delete mail ","mail ID is:"+mail.getId(),"DELSUCCESS");
			}catch(Exception e){
			SystemLogClass.writeSysLog("Delete mail ","mail ID is:"+mail.getId(),"DELERRO!!");
			}
		}
		HibernateUtils.closeSessionFactory(session);
		
		// newProName serves here as the name of the project being viewed. It is wrapped in a fresh
		// Projects so findProject reloads that project's lists, or all finished mail when the name
		// is empty.
		pro=new Projects();
		pro.setProName(newProName);
		findProject();
		return "success";
	}
	
	/**
	 * Deletes a project of the session user together with its mails and the Address rows filed
	 * under its name, in one transaction. pro must carry both id and proName: the Projects row is
	 * matched by id, while the mails and addresses are matched by name.
	 */
	public String delProject(){
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		Session session=HibernateUtils.getSession();
		Transaction tra=session.beginTransaction();
		//查询邮件及图片删除
		String findidHql="from Mail where proName=:proName and userName=:userName";
		List<Mail> mail=session.createQuery(findidHql).setParameter("proName",pro.getProName()).setParameter("userName",sess.get("userName")).list();
		if(mail !=null){
			if(mail.size()>0){
				for(int i=0;i<mail.size();i++){
					deletePictureAndAttarch(mail.get(i).getPicturepath(),mail.get(i).getEml_file(),mail.get(i).getEmailMark());
				}
			}
		
		}
		String hql="delete Projects pj  where pj.userName=:userName and pj.id="+pro.getId();
		String delhql="delete Address where emailTypeName=:proName"+" and userName=:userName";
		String delmhql="delete Mail where proName=:proName"+" and userName=:userName";
		session.createQuery(hql).setParameter("userName",sess.get("userName")).executeUpdate();
		session.createQuery(delhql).setParameter("proName",pro.getProName()).setParameter("userName",sess.get("userName")).executeUpdate();
		session.createQuery(delmhql).setParameter("proName",pro.getProName()).setParameter("userName",sess.get("userName")).executeUpdate();
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
		SystemLogClass.writeSysLog("Delete Project ","Project Name is:"+pro.getProName(),"DELSUCCESS!!");
		return "success";
	}
	
	/**
	 * Renames a project of the session user, matched by pro.id, to pro.proName. The new name is
	 * carried over to its Mail rows, its Address rows and its folder on disk, in one transaction.
	 */
	public String modifyProject(){
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		Session session=HibernateUtils.getSession();
		Transaction tra=session.beginTransaction();
		String hql="update Projects pj set pj.proName=:proName where pj.userName=:userName and pj.id="+pro.getId();
		// The old name must be read before the update below, because mails and addresses are
		// linked to a project only by name. If no project of this user has that id, oldName is
		// empty and only the update, which then matches nothing, runs.
		List oldName=session.createQuery("select pj.proName from Projects pj where pj.userName=:userName and pj.id="+pro.getId()).setParameter("userName",sess.get("userName")).list();
		session.createQuery(hql).setParameter("proName",pro.getProName()).setParameter("userName",sess.get("userName")).executeUpdate();
		//列表的邮件及地址随之改名
		if(oldName.size()>0){
			// For example, renaming news to offers updates every Mail and Address of this user
			// still named news. It then asks createAndDeleteFile.renameFolder to rename the news
			// folder under accounts/domain/user.
			session.createQuery("update Mail m set m.proName=:proName where m.userName=:userName and m.proName=:oldName").setParameter("proName",pro.getProName()).setParameter("userName",sess.get("userName")).setParameter("oldName",oldName.get(0)).executeUpdate();
			session.createQuery("update Address a set a.emailTypeName=:proName where a.userName=:userName and a.emailTypeName=:oldName").setParameter("proName",pro.getProName()).setParameter("userName",sess.get("userName")).setParameter("oldName",oldName.get(0)).executeUpdate();
			//定时邮件按列表名存放的文件夹(accounts/域名/用户/列表)也随之改名, 只在用户的文件夹内
			createAndDeleteFile.renameFolder(new File(ServletActionContext.getServletContext().getRealPath("/accounts/"+sess.get("domain")+"/"+sess.get("userName"))),(String)oldName.get(0),pro.getProName());
		}
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
		SystemLogClass.writeSysLog("Update Project ","Project Name is:"+pro.getProName(),"UPDATESUCCESS!!");
		return "success";
	}
	
	/**
	 * Loads the Mail whose emailMark is bound in mail and, for a draft or a time mail, parses its
	 * stored eml file into writer with ParseEml. The query must match a row, since get(0) is
	 * called without a check. Any other stype, a missing file or a parse error leaves writer as it
	 * was.
	 */
	public String searchWriterByMark(){
		ActionContext ac=ActionContext.getContext();
		Map sion=ac.getSession();
		Session session=HibernateUtils.getSession();
		ParseEml pe=new ParseEml();
		String hql="from Mail m where m.emailMark=:emailMark";
		List list=session.createQuery(hql).setParameter("emailMark",mail.getEmailMark()).list();
		Mail m=(Mail) list.get(0);
		//获取邮件存放路径
		String emlPath=ServletActionContext.getServletContext().getRealPath("/accounts/"+sion.get("domain")+"/"+sion.get("userName")+"/"+m.getProName()+"/");
		//判断邮件状态
		if("draft".equals(m.getStype())){
			// Drafts live in the shared folder from getEmlpath and are named after the emailMark.
			// Time mails live in a time subfolder of the project folder under
			// accounts/domain/user/proName.
			File draftFile=new File(getEmlpath()+"/"+m.getEmailMark()+".eml");
			System.out.println(draftFile.exists());
			if(draftFile.exists()){
				try {
					writer=pe.readWriter(draftFile.getPath());
					System.out.println("----:"+writer.getFrom()+"--"+writer.getSubject()+"---"+writer.getHtmlbody());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if("time".equals(m.getStype())){
			File timeFile=new File(emlPath+"/time/"+m.getEmailMark()+".eml");
			if(timeFile.exists()){
				try {
					writer=pe.readWriter(emlPath+"/time/"+m.getEmailMark()+".eml");
					System.out.println("----:"+writer.getFrom()+"--"+writer.getSubject()+"---"+writer.getHtmlbody());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return "success";
	}
	
	/**
	 * Fills the read statistics of one mail, found by the bound emailMark: the click rows go into
	 * address, readNum counts distinct readers, readTotalNum sums the click counts, and both
	 * counts are turned into percentages of the mail's sendNumber. Two JDBC connections are used
	 * in turn, each closed again in its finally block.
	 */
	public String dateStatistics(){
		Session session=HibernateUtils.getSession();
		String hql = "from Mail m where m.emailMark=:emailMark";
		List list = session.createQuery(hql).setParameter("emailMark",mail.getEmailMark()).list();
		if(list.size()!=0){
			mail = (Mail) list.get(0);
			// A multi-subject mail joins its subjects with ###, so only the first is kept
			// (Sale###Offer becomes Sale) and mutiTitle gets a marker.
			if ("on".equals(mail.getIsDuoTitle())) {
				mail.setTitle(mail.getTitle().split("###")[0]);
				mail.setMutiTitle("(多主题)");
			}
			String selectSql="select * from clickInfo  where singReadMailMark=?";
			Connection con=ConnectionDatabase.connectAccess();
			PreparedStatement ps=null;
			try {
				ps=con.prepareStatement(selectSql);
				ps.setString(1,mail.getEmailMark());
				ResultSet rs=ps.executeQuery();
				// Each clickInfo row for the mark becomes one singMailinfo entry appended to
				// address. A failure is printed, and the list keeps whatever it already had.
				while(rs.next()){
					singMailinfo info=new singMailinfo();
					info.setSingCid(rs.getInt("id"));
					info.setSingClickTol(rs.getString("singClickTol"));
					info.setSingFrom(rs.getString("singFrom"));
					info.setSingName(rs.getString("singName"));
					info.setSingReadDate(rs.getString("singReadDate"));
					info.setSingReadIP(rs.getString("singReadIP"));
					info.setSingReadMailMark(rs.getString("singReadMailMark"));
					address.add(info);
				}
				System.out.println(address.size());
				rs.close();
				ps.close();
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionDatabase.close(con);// 也关闭其语句
			}
		}		
	Connection con=ConnectionDatabase.connectAccess();		
	// DISTINCT returns one row per sender address, so counting rows gives the number of readers,
	// while the second query sums each row's singClickTol. For example, rows (a,2), (a,1) and
	// (b,4) give readNum 2 and readTotalNum 7.
	String singsql="select DISTINCT singFrom from clickInfo where singReadMailMark=?";//阅读人数
		String tolsql="select * from clickInfo where singReadMailMark=?";//阅读次数	
	PreparedStatement stmt=null;
	ResultSet rs=null;
	ResultSet rss=null;
	int singTotel=0;
	try{
		stmt=con.prepareStatement(singsql);
		stmt.setString(1,mail.getEmailMark());
		rs=stmt.executeQuery();
		while(rs.next()){
			readNum = readNum + 1;
		}
		rs.close();
	}catch(Exception e){
		e.printStackTrace();
	}	
	try{
		stmt=con.prepareStatement(tolsql);
		stmt.setString(1,mail.getEmailMark());
		rss=stmt.executeQuery();
		while(rss.next()){
			singTotel=rss.getInt("singClickTol");
			readTotalNum=readTotalNum+singTotel;
		}
		rss.close();		
		stmt.close();
	    con.close(); 
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		ConnectionDatabase.close(con);// 也关闭其语句
	}
	// The pattern 0.00 with a trailing space gives two decimals plus a space. With readNum 3 and
	// sendNumber 40, the double division gives 3/40*100 = 7.5, shown as 7.50 followed by the
	// space. A sendNumber of 0 does not throw, because double division yields infinity or NaN
	// instead.
	DecimalFormat df = new DecimalFormat("0.00 ");  
	unSubscribeTotalNumP = df.format((double) (unSubscribeTotalNum )/(mail.getSendNumber()) * 100) ;
	readNumP = df.format((double) (readNum) /(mail.getSendNumber())* 100);
	return "success";
}	

	
	/**
	 * Builds userproes from the session user's projects in the session domain. Each project gets
	 * massNumber (its count of Mail rows), emailNumber (the sum of their sendNumber),
	 * repeateEmailNumber, and a modifyDate text giving the project's age.
	 */
	public String UserPro(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate=new Date();
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		Session session=HibernateUtils.getSession();
		Transaction tra=null;
		userproes=new ArrayList();
		String hql1="from Projects pj where pj.domain=:domain and pj.userName=:userName";
		List list=session.createQuery(hql1).setParameter("domain",sess.get("domain")).setParameter("userName",sess.get("userName")).list();
		for(int i=0;i<list.size();i++){
			int emailNum=0;
			tra=session.beginTransaction();
			Projects pj=(Projects)list.get(i);
			//查询项目下发送个email
			String hql2="from Mail m where m.domain=:domain and m.userName=:userName and m.proName=:proName";
			List list2=session.createQuery(hql2).setParameter("domain",sess.get("domain")).setParameter("userName",sess.get("userName")).setParameter("proName",pj.getProName()).list();
			pj.setMassNumber(list2.size());
			//hql查询项目下所有邮件数量
			for(int j=0;j<list2.size();j++){
				Mail m=(Mail)list2.get(j);
				emailNum=emailNum+m.getSendNumber();
			}
			pj.setEmailNumber(emailNum);
			// The duplicate figure subtracts the count of all Address rows of this user and
			// domain, not only this project's, from emailNumber, and is clamped at 0. For example,
			// 120 sends against 100 addresses give 20, and 80 sends give 0. An exception is
			// swallowed and leaves repeateEmailNumber unchanged.
			String hql3="from Address addr where addr.domain=:domain and addr.userName=:userName";
	    try{
			List list3=session.createQuery(hql3).setParameter("domain",sess.get("domain")).setParameter("userName",sess.get("userName")).list();
			int chong=0;
			if(emailNum-list3.size()>0){
				chong=emailNum-list3.size();
			}
			pj.setRepeateEmailNumber(chong);
			   }catch(Exception e){
				   
			   }
			System.out.println("项目<"+pj.getProName()+">下群发数有:"+pj.getMassNumber()+",email数有："+pj.getEmailNumber()+",过滤重复后地址数："+pj.getRepeateEmailNumber());
			//计算项目的修改时间
			try {
				// createDate uses the same yyyy-MM-dd HH:mm:ss format that execute writes. Integer
				// division truncates, so a project 30 hours old gives day 1 and the text 1天之前,
				// while one 5 hours old gives day 0 and 5小时之前. A parse failure leaves modifyDate
				// unchanged.
				Date createDate=sdf.parse(pj.getCreateDate());
				int day=(int) ((nowDate.getTime()-createDate.getTime())/(1000*60*60*24));
				int hour=(int) ((nowDate.getTime()-createDate.getTime())/(1000*60*60));
				if(day>0){
					pj.setModifyDate(day+"天之前");
				}else{
					pj.setModifyDate(hour+"小时之前");
				}
			} catch (Exception e) {}
			userproes.add(pj);
		}
									
		
			
			HibernateUtils.closeSessionFactory(session);
		return "success";
	}
	
	/**
	 * Answers with a JSON object in result holding twelve counters. Today's figures for the
	 * session user come from DaySendNum and default to 0 when today has no row. Monthly and
	 * overall figures come from the first tongjiInfo row, which must exist because get(0) is
	 * called unchecked.
	 */
	public String sendNum(){
		
		Session session=HibernateUtils.getSession();
		
		session.beginTransaction();
		ActionContext ac=ActionContext.getContext();
		Map sess=ac.getSession();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");		
		String currDate=sdf.format(new Date());
		// Today's date is formatted as yyyy-MM-dd and matched as text against sendDate, so only a
		// row stored in exactly that form is found.
		String tolDayNum="from DaySendNum  where domain=:domain and userName=:userName and sendDate='"+currDate+"'";
		List DayUserSend=session.createQuery(tolDayNum).setParameter("domain",sess.get("domain")).setParameter("userName",sess.get("userName")).list();
		int dayTolSendNum=0;
		int daySendAddress=0;
		int dayClickNum=0;
		int daySendFeng=0;
		if(DayUserSend.size()>0){
			dayTolSendNum=((DaySendNum)DayUserSend.get(0)).getDaySendMailTol(); 
			daySendAddress=((DaySendNum)DayUserSend.get(0)).getDayAddressNumTol();
			dayClickNum=((DaySendNum)DayUserSend.get(0)).getDayClick();
			daySendFeng=((DaySendNum)DayUserSend.get(0)).getDaySendNumFeng();
		}
		String tolNum="from tongjiInfo";
		// The local list userinfo hides the field of the same name. Only its first row is read,
		// and no user or domain filter is applied to it.
		List userinfo=session.createQuery(tolNum).list();
		int monTolSendNum=((tongjiInfo)userinfo.get(0)).getMonSendSuccess();
		int monSendAddress=((tongjiInfo)userinfo.get(0)).getMonAddressTol();
		int monClickNum=((tongjiInfo)userinfo.get(0)).getMonClickTol();
		int monSendFeng=((tongjiInfo)userinfo.get(0)).getMonSendCi();
		int sendTol=((tongjiInfo)userinfo.get(0)).getSendTol();				
		// TolClick goes out under the key clickTol; the other keys repeat their local names.
		int TolClick=((tongjiInfo)userinfo.get(0)).getClickTol();
		int TolEmlNum=((tongjiInfo)userinfo.get(0)).getSendCi();
		int addressTol=((tongjiInfo)userinfo.get(0)).getSendAddress();
		Map map=new HashMap();
		map.put("dayTolSendNum", dayTolSendNum);
		map.put("daySendAddress", daySendAddress);
		map.put("dayClickNum", dayClickNum);
		map.put("daySendFeng", daySendFeng);
		map.put("monTolSendNum", monTolSendNum);
		map.put("monSendAddress", monSendAddress);
		map.put("monClickNum", monClickNum);
		map.put("monSendFeng",monSendFeng );
		map.put("sendTol", sendTol);
		map.put("clickTol", TolClick);
		map.put("TolEmlNum",TolEmlNum );
		map.put("addressTol",addressTol);
		JSONObject jo=JSONObject.fromObject(map);      			
			HibernateUtils.closeSessionFactory(session);
			result=jo.toString();
		
		return "success";
	}
	
	/**
	 * Lists the session user's drafts in draftList. subTitle holds the full first subject, while
	 * title is cut short for the table: a multi-subject draft keeps 5 characters of its first
	 * subject and gets a marker in mutiTitle, and a plain draft keeps 10, so Spring Newsletter
	 * shows as Spring New. isDuoTitle must be non-null, since equals is called on it.
	 */
	public String caogao(){
		Session session=HibernateUtils.getSession();
		String findHql="from Mail where stype='draft' and userName=:userName";
		draftList=session.createQuery(findHql).setParameter("userName",ActionContext.getContext().getSession().get("userName")).list();
		for(int i=0;i<draftList.size();i++){
			if(draftList.get(i).getIsDuoTitle().equals("on")){
				draftList.get(i).setMutiTitle("(多主题发送)");
				draftList.get(i).setSubTitle(draftList.get(i).getTitle().split("###")[0]);
				draftList.get(i).setTitle(draftList.get(i).getTitle().split("###")[0]);
				if(draftList.get(i).getTitle().split("###")[0].length() >= 5)
				{
					draftList.get(i).setTitle(draftList.get(i).getTitle().split("###")[0].substring(0, 5));
				}
			}else{
				draftList.get(i).setSubTitle(draftList.get(i).getTitle());
				if(draftList.get(i).getTitle().length() >= 10)
				{
				draftList.get(i).setTitle(draftList.get(i).getTitle().substring(0, 10));
				}
			}
		}
		HibernateUtils.closeSessionFactory(session);
		
		return "success";
	}
	//删除草稿箱邮件
	public String delcaogaoMail(){
		Session session=HibernateUtils.getSession();
		// The bound field mail supplies the id, and a local of the same name then holds the loaded
		// row. A missing row makes get(0) throw before anything is deleted. The row is removed
		// before its files, whose paths come from the loaded object.
		String findidHql="from Mail where id="+mail.getId();
			Mail mail=(Mail)session.createQuery(findidHql).list().get(0);
			String deleteHql="delete Mail where id="+mail.getId();			
			session.createQuery(deleteHql).executeUpdate();
			session.beginTransaction().commit();
			//删除附件及图片
			deletePictureAndAttarch(mail.getPicturepath(),mail.getEml_file(),mail.getEmailMark());
			HibernateUtils.closeSessionFactory(session);
		return "success";
	}
	/**
	 * Reopens a stored mail, found by the bound emailMark, for editing. A multi-subject title is
	 * split on ### into subTitle plus the remaining subjects in istitlecontext, which is padded
	 * with empty strings to ten entries. For A###B###C that gives subTitle A and istitlecontext
	 * [B, C] plus eight empty strings; if there are more than ten extra subjects, all are kept and
	 * nothing is padded.
	 */
	public String findcaogaoMail(){
		Session session=HibernateUtils.getSession();
		String findHql="from Mail where emailMark=:emailMark";
		mail=(Mail)session.createQuery(findHql).setParameter("emailMark",mail.getEmailMark()).list().get(0);
		// A title equal to this literal is cleared so the edit field starts empty.
		if("无主题".equals(mail.getTitle())){
			mail.setTitle("");
		}
		istitlecontext=new ArrayList(10);
		if(mail.getIsDuoTitle().equals("on")){
			String[] titleValue=mail.getTitle().split("###");
			mail.setSubTitle(titleValue[0]);
			for(int i=1; i<titleValue.length;i++){
				istitlecontext.add(titleValue[i]);
			}
		}else{
			mail.setTitle(mail.getTitle());
		}
		for(int j=istitlecontext.size(); j<10;j++){
			istitlecontext.add("");
		}
		HibernateUtils.closeSessionFactory(session);
		
		// Only when the caller set sendPageType to draft does it become the emailMark. Every other
		// value, including the default send, becomes an empty string.
		if(sendPageType.equals("draft")){
			sendPageType=mail.getEmailMark();
		}else{
			sendPageType="";
		}
		// A name of newSend selects the newsendpage result instead of success.
		if("newSend".equals(name)){
			return "newsendpage";
		}else{
			return "success";
		}
	}
	/**
	 * Lists the session user's mails with stype sending, reusing the draftList field. subTitle is
	 * the first ###-separated subject cut to 20 characters plus ..., so a 25-character subject
	 * shows its first 20 characters followed by .... Multi-subject mails also get a marker in
	 * mutiTitle.
	 */
	public String finddaifaMail(){
		Session session=HibernateUtils.getSession();
		String sendingHql="from Mail where stype='sending' and userName=:userName";
		draftList=session.createQuery(sendingHql).setParameter("userName",ActionContext.getContext().getSession().get("userName")).list();
		for(int i=0;i<draftList.size();i++){
			String title=draftList.get(i).getTitle();
			String[] titleArray=null;
			// A title without ### keeps its full text; with ###, as in Sale###Offer, only Sale is
			// used.
			if(title.contains("###")){
				titleArray=title.split("###");
			}
			if(titleArray!=null && titleArray.length > 0){
				title=titleArray[0];
			}
			
			if(title.length()>=20){
				draftList.get(i).setSubTitle(title.substring(0, 20)+"...");
			}else{
				draftList.get(i).setSubTitle(title);
			}
			if("on".equals(draftList.get(i).getIsDuoTitle()))
			{
				draftList.get(i).setMutiTitle("(多主题发送)");
			}
		}
		System.out.println(draftList);
		
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}
	
	/**
	 * Sets result to sending when the first email_master row whose remark equals the bound
	 * emailMark has sending equal to sending. It sets result to send when there is no such row or
	 * the row holds any other value.
	 */
	public String findBySending(){
		Session session=HibernateUtils.getSession();
		String masterHql="from email_master where remark=:remark";
		mailmaster=session.createQuery(masterHql).setParameter("remark",emailMark).list();
		if(mailmaster.size()==0){
			result="send";
		}else{
			if(mailmaster.get(0).getSending().equals("sending")){
				result="sending";
			}else{
				result="send";
			}		
		}
		HibernateUtils.closeSessionFactory(session);
		return "success";
	}
	
	/**
	 * Removes a pending mail by emailMark and refreshes draftList through finddaifaMail. The Mail
	 * rows are deleted in both branches. When an email_master row is found by its emailMark
	 * property, the masters whose remark equals the mark, the email_detail rows of the first
	 * master's id_master, and that master's files are removed as well.
	 */
	public String delBySending(){
		Session session=HibernateUtils.getSession();
		String masterHql="from email_master where emailMark=:emailMark";
		mailmaster=session.createQuery(masterHql).setParameter("emailMark",emailMark).list();
		if(mailmaster.size()==0){
			String deleteMailHql="delete Mail where emailMark=:emailMark";
			session.createQuery(deleteMailHql).setParameter("emailMark",emailMark).executeUpdate();
			session.beginTransaction().commit();
		}else{
			String deleteMailHql="delete Mail where emailMark=:emailMark";
			session.createQuery(deleteMailHql).setParameter("emailMark",emailMark).executeUpdate();
			session.beginTransaction().commit();
			String deleteHql="delete email_master where remark=:remark";
			session.createQuery(deleteHql).setParameter("remark",emailMark).executeUpdate();
			session.beginTransaction().commit();
			
			// mailmaster was loaded before the master rows were deleted, so its first entry still
			// supplies id_master and the file paths afterwards.
			String deleteDetailHql="delete email_detail where id_master="+mailmaster.get(0).getId_master();
			session.createQuery(deleteDetailHql).executeUpdate();
			session.beginTransaction().commit();
			//删除附件及图片
			deletePictureAndAttarch(mailmaster.get(0).getPicturepath(),mailmaster.get(0).getEml_file(),mailmaster.get(0).getEmailMark());
		}
		finddaifaMail();
		return "success";
	}
	
	/**
	 * Splits one mail's recipients, found through mail.toes as id_master, into sent rows
	 * (email_detail status 1) and waiting rows (status 0), keeping the waiting rows in daifaAddr.
	 * For example, 500 recipients with 120 sent rows give yifaNum 120 and daifaNum 380; with no
	 * sent rows, daifaNum stays at sendNumber. If no mail matches the mark, every field is left as
	 * bound.
	 */
	public String daifaStatistics(){
		Session session=HibernateUtils.getSession();
		String hql="from Mail m where m.emailMark=:emailMark";
		List list = session.createQuery(hql).setParameter("emailMark",mail.getEmailMark()).list();
		if(list.size()!=0){
			mail = (Mail) list.get(0);
			
			String sentHql="from email_detail where id_master="+mail.getToes()+"and status=1";
			String waitingHql="from email_detail where id_master="+mail.getToes()+"and status=0";
			List<email_detail> yifaAddr=session.createQuery(sentHql).list();
			
			daifaAddr=session.createQuery(waitingHql).list();
			yifaNum=0;
			daifaNum=mail.getSendNumber();
			if(yifaAddr.size()!=0){  //已发送数量
				yifaNum=yifaAddr.size();
				daifaNum=mail.getSendNumber()-yifaNum;
			}
		}
	return "success";
	}
	
	
	//删除图片、附件及相应eml文件
	public void deletePictureAndAttarch(String pictruePath,String filePath,String emlFile){
		//Deleting pictures
			if(!("".equals(pictruePath)) && pictruePath!=null ){
				// A value with commas is split and each part is deleted as its own File; a value
				// without commas is deleted as a single path. Null and empty values skip the
				// block, since "".equals(null) is false and the null test follows.
				if(pictruePath.contains(",")){
					String[] pictureArray=pictruePath.split(",");
					for(int i=0;i<pictureArray.length;i++){
						File file=new File(pictureArray[i]);
						createAndDeleteFile.deleteFile(file);
					}
				}else{
					File file=new File(pictruePath);
					createAndDeleteFile.deleteFile(file);
				}			
			}	
				//Deleting Attachments
			if(!("".equals(filePath)) && filePath!=null ){
				// Attachments follow the same comma-separated rule as the pictures, so a value of
				// a,b removes files a and b.
				if(filePath.contains(",")){
					String[] filePathArray=filePath.split(",");
					for(int i=0;i<filePathArray.length;i++){
						File file=new File(filePathArray[i]);
						createAndDeleteFile.deleteFile(file);
					}
				}else{
					File file=new File(filePath);
					createAndDeleteFile.deleteFile(file);
				}
			}				
			//Deleting eml file
			if(emlFile!=null){
				// Every caller passes the mail's emailMark here, so the file removed is mark.eml
				// in the getEmlpath folder, the same place searchWriterByMark reads drafts from.
				File file=new File(getEmlpath()+"/"+emlFile+".eml");
				createAndDeleteFile.deleteFile(file);
			}
	}
	
	//获取未发送邮件的路径
		public String getEmlpath(){
			// Resolves the eml folder for the session user through the servlet context's real
			// path. For example, user amy gives the real path of /accounts//amy/upload/emlFile/.
			ActionContext ac=ActionContext.getContext();
			Map sess=ac.getSession();
			String  newpro=ServletActionContext.getServletContext().getRealPath("/accounts//"+sess.get("userName")+"/upload/"+"emlFile/");
			return newpro;
		}
}
