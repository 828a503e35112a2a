/*
 * Builds session id strings made of a random hex part, a literal "M" and a hex serial number
 * shared by all callers under one lock.
 */
package com.obrira.tool;

import java.security.SecureRandom;

public class SessionAdmin
{
	private static int m_iSerail=0;
	private static Object m_syncObj=new Object();
	private static final SecureRandom RANDOM=new SecureRandom();

	/**
	 * 生成一个类似"0b6881a7M01636"字符串作为sessionid。
	 *
	 */
	public static String getXSessionID()
	{
		String sRet=null;
		synchronized(m_syncObj)
		{
			double dRan=RANDOM.nextDouble();
			// A double in [0,1) times 100,000,000 gives an int 0..99,999,999, which is at most 7
			// hex digits.
			dRan *=100000000L;
			int iRan=(int)dRan;
			String sRan=Integer.toHexString(iRan);
			String sSerail=null;

			// The serial starts again at 0 once it passes 20,000,000.
			if(m_iSerail>20000000 ) m_iSerail=0;

			sSerail=Integer.toHexString(m_iSerail);
			m_iSerail++;

			sRet=sRan+"M"+sSerail;
		}
		return sRet;
	}
}
