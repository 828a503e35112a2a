/*
 * Loads mail settings through HibernateUtils sessions. getServiceList copies every
 * Mail_service_manage row into a MailServiceParameter holding host, user name and password.
 * getSystemPara copies the first System_Param_Manage row's polling, backup and sending switches
 * and counts into one MailServiceParameter. Both print their result and, on a query error, print
 * the trace and return what they built so far: an empty list, or a parameter object filled only up
 * to the failure.
 */
package com.obrira.util;

import com.obrira.entity.MailServiceParameter;
import com.obrira.entity.Mail_service_manage;
import com.obrira.entity.System_Param_Manage;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class SaxParseXml {
	 /**
	  * 获取所有的邮件服务器集合
	  * @return 返回值为空说明没有 非空存在其中索要取得参数
	  */

	public static List getServiceList(){
		List list=new ArrayList();
		 List list2=new ArrayList();
		 Session se=null;
 			try {
 				se=com.obrira.util.HibernateUtils.getSession();
 		 		String sql="from Mail_service_manage";
 		 		Query q=se.createQuery(sql);
 		 		list=q.list();
 			}catch(Exception e){
 				e.printStackTrace();
 			}finally{
 				HibernateUtils.closeSessionFactory(se);
 			}
 	
 		 	if(list!=null){
 		 		for(int i=0;i<list.size();i++){
 		 		    Mail_service_manage msm=(Mail_service_manage)list.get(i);
 		 		    MailServiceParameter ms=new MailServiceParameter();
 		 		    ms.setMailHost(msm.getMail_service_number());
 		 		    ms.setMusername(msm.getMail_service_name());
 		 		    ms.setMpassword(msm.getMail_service_password());
 		 		    list2.add(ms);
 		 		}
 			}
		System.out.println(list2);
		 return list2;
	}
	
	// 每个字符与 't' 异或，再次调用即可还原
	public static String convertXor(String inStr){
		 
        char[] a = inStr.toCharArray();
  
        for (int i = 0; i < a.length; i++){
  
            // XOR with 't' (0x74) changes only the low seven bits, so the length stays the same;
            // for example, 'a' (0x61) becomes 0x15.
            a[i] = (char) (a[i]^'t');
        }
  
        String s = new String(a);
  
        return s;
  
}
	/**
	 * 获取系统配置参数
	 * @return
	 */
	public static MailServiceParameter getSystemPara() {
	     System_Param_Manage spm=new System_Param_Manage();
	     MailServiceParameter msp=new MailServiceParameter();
	     Session se=null;
	     try{
			se=com.obrira.util.HibernateUtils.getSession();
			
			
			// The transaction covers only this read. The catch rolls it back if it is still
			// active, before finally closes the session.
			se.beginTransaction();
			String sql="from System_Param_Manage";
			Query q=se.createQuery(sql);
			// An empty table makes get(0) throw IndexOutOfBoundsException, which the catch turns
			// into a printed message and an unfilled MailServiceParameter.
			spm=(System_Param_Manage)q.list().get(0);
			//是否开启轮询
			msp.setRobinEnable(spm.getSystem_param_islunxun());
			//轮询间隔天数
			msp.setRobinNum(spm.getSystem_param_lunxunNumber());
			//是否开启备份计数
			msp.setBackupEnable(spm.getSystem_param_isBackups());
			//备份次数
			msp.setBackupNum(spm.getSystem_param_isBackupsDay());
			
			msp.setSendEnable(spm.getSystem_param_isSendAddressSet());
			msp.setSendNum(spm.getSystem_param_isSendAddressSetDay());
			
			msp.setSendContEnable(spm.getSystem_param_isSendContextSet());
			msp.setSendContNum(spm.getSystem_param_isSendContextSetDay());
	     }catch(Exception e){
	    	 System.out.println("解析服务器配置发生异常");
	    	 e.printStackTrace();
	    	 if(se!=null&&se.getTransaction().isActive())
	    		 se.getTransaction().rollback();
	     }finally{
	    	 HibernateUtils.closeSessionFactory(se);
	     }
		System.out.println(msp);
		return msp;
	}
}
