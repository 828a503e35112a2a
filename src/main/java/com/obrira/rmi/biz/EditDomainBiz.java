/*
 * Remote interface for adding or modifying a domain record from user and contact fields, and for
 * deleting one by ID.
 */
package com.obrira.rmi.biz;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EditDomainBiz extends Remote{

	public void addModifyDomain(String fahTime, String userType,
			String espeedName, String espeedRealname, String espeedtel,
			String espeedBaseName) throws RemoteException;
	
	public void delDomain(String ID)throws RemoteException;
}
