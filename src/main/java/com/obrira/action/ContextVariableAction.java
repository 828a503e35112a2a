/*
 * Lists, deletes, adds and edits ContextVariable records for a Struts2 page. Each method returns
 * SUCCESS and reports through cvList or a code in result. addBianLiang first loads all rows to
 * reject a value already used by another row. It then updates the row through Hibernate when varid
 * is non-zero, or otherwise inserts over a plain JDBC connection and reads the newest row back
 * through the still-open Hibernate session to learn its varid.
 */
package com.obrira.action;

import com.obrira.entity.ContextVariable;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ContextVariableAction extends ActionSupport{
	
	/**
	 * 0 selects insert in addBianLiang, and any other value selects update of that row.
	 */
	private int varid;
	private String varname;
	private String varvalue;
	/**
	 * addBianLiang sets "1" after an insert, "2" on an exception, "3" when the value is already
	 * taken, and "4" after an update.
	 */
	private String result;
	private List cvList;
	
	public int getVarid() {
		return varid;
	}
	public void setVarid(int varid) {
		this.varid = varid;
	}
	public String getVarname() {
		return varname;
	}
	public void setVarname(String varname) {
		this.varname = varname;
	}
	public String getVarvalue() {
		return varvalue;
	}
	public void setVarvalue(String varvalue) {
		this.varvalue = varvalue;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List getCvList() {
		return cvList;
	}
	public void setCvList(List cvList) {
		this.cvList = cvList;
	}
	
	/*
	 * 变量列表
	 */
	@SuppressWarnings("unchecked")
	public String bianLiangList(){
		String listHql = "from ContextVariable";
		Session session = null;
		try{
			session = HibernateUtils.getSession();
			// On failure cvList keeps its previous value, which is null for a new action instance.
			this.cvList=session.createQuery(listHql).list();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			HibernateUtils.closeSessionFactory(session);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除变量
	 */
	public String bianLiangDelete(){
		String sql="delete ContextVariable where varid=?";
		
		Session session = null;
		Transaction tr=null;
		
		try{
			session = HibernateUtils.getSession();
			tr=session.beginTransaction();
			Query query=session.createQuery(sql);
			query.setInteger(0, this.varid);
			// A varid that matches no row deletes nothing and still commits normally.
			query.executeUpdate();
			tr.commit();
		}catch(Exception e){
			e.printStackTrace();
			if(tr!=null) tr.rollback();
			// Returning from the catch still runs the finally block, so the session is closed on
			// this path too.
			return SUCCESS;
		}finally{
			HibernateUtils.closeSessionFactory(session);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 添加变量
	 */
	@SuppressWarnings("unchecked")
	public String addBianLiang(){
		String listHql = "from ContextVariable";
		List variables=null;
		
		Session session = null;
		
		try{
			session = HibernateUtils.getSession();
			// The session is not closed here; the duplicate, update and insert branches below use
			// it and each close it themselves.
			variables=session.createQuery(listHql).list();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Duplicates are checked on varvalue only, across every row but the one being edited, so
		// an entry keeps its value when only its name changes.
		boolean flag=true;		
		if(variables==null||variables.size()<=0){
			
		}else{
			for(int i=0;i<variables.size();i++){
				ContextVariable variable=(ContextVariable) variables.get(i);
				if(variable.getVarvalue().equals(this.varvalue)&&variable.getVarid()!=this.varid){
					flag=false;
				}
			}
		}
		if(!flag){
			this.result="3";
			HibernateUtils.closeSessionFactory(session);
			return SUCCESS;
		}
		
		if(this.varid!=0){
			String sql="update ContextVariable set varname=?,varvalue=? where varid=?";
			
			Transaction tr=null;
			try{
				tr=session.beginTransaction();
				Query query=session.createQuery(sql);
				query.setString(0, this.varname);
				query.setString(1, this.varvalue);
				query.setInteger(2, this.varid);
				query.executeUpdate();
				tr.commit();
				this.result="4";
			}catch(Exception e){
				this.result="2";
				e.printStackTrace();
				if(tr!=null) tr.rollback();
			}finally{
				HibernateUtils.closeSessionFactory(session);
			}
		}else{

			// The insert commits on its own JDBC connection, separate from the Hibernate session
			// used for the read-back.
			Connection con=ConnectionDatabase.connectAccess();
			PreparedStatement ps=null;
			String insql="insert into ContextVariable (varname,varvalue) values(?,?)";
			String sql="";
			try {
				con.setAutoCommit(false);
				ps=con.prepareStatement(insql);
				ps.setString(1, this.varname);
				ps.setString(2, this.varvalue);
				ps.executeUpdate();
				con.commit();
				ps.close();
				con.close();
				
				this.result="1";
				// setMaxResults(1) on a descending order keeps only the newest row, whose varid is
				// copied into this action after the insert.
				sql = "from ContextVariable order by id desc";
				
				Query bianLiangTop = session.createQuery(sql);
				bianLiangTop.setMaxResults(1);
				List lis = bianLiangTop.list();
				if(lis==null||lis.size()<=0)
				{
					// An empty read-back sets varid to 1.
					this.varid=1;
				}
				else
				{
					ContextVariable newest=(ContextVariable)bianLiangTop.list().get(0);
					this.varid=newest.getVarid();
				}
				
			} catch (Exception e) {
				// Any exception, including one during the read-back after the insert already
				// committed, leaves result as "2".
				this.result="2";
				e.printStackTrace();
			}finally
			{
				ConnectionDatabase.close(con);// 也关闭其语句
				HibernateUtils.closeSessionFactory(session);
			}
				
		}
		
		return SUCCESS;
	}
}
