/*
 * Remote interface for user records: a string-array search keyed by romdom and id, a
 * create-or-modify call taking user fields plus rmdMsg, and a delete by romdom and id.
 */
package com.obrira.rmi.biz;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EditUserBiz extends Remote {

	public String[] searchMarketingPostUser(String romdom, String id) throws RemoteException;
	public void createModifyUser(String fahTime, String userType,
			String espeedName, String espeedRealname, String espeedtel,
			String espeedBaseName,
			String rmdMsg) throws RemoteException;
	public void deleteUser(String romdom, String id) throws RemoteException;
	
}
