package com.obrira.timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet whose init only logs a startup message.
 */
public class getSmtpservleTime extends HttpServlet{

	@Override
	public void init() throws ServletException {
		super.init();
		System.out.println("远程获取SMTP设置数据");
	}
	

}
