package com.obrira.timer;

import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Started with the web app: runs getSmtpDelayedTime and smtpSetDelayedTime, each on its own
 * timer, 10 s after start, then every 5 minutes.
 */
public class getSmtpservleTime extends HttpServlet{

	@Override
	public void init() throws ServletException {
		super.init();
		System.out.println("远程获取SMTP设置数据");
		new Timer(true).schedule(new getSmtpDelayedTime(), 10000, 300000);
		new Timer(true).schedule(new smtpSetDelayedTime(), 10000, 300000);
	}
	

}
