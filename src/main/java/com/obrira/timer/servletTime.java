package com.obrira.timer;

import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Started with the web app: runs DelayedTime 10 s after start, then every 5 minutes.
 */
public class servletTime extends HttpServlet {

	 @Override
	public void init() throws ServletException {
		super.init();
		System.out.println("定时器加载开始");
		new Timer(true).schedule(new DelayedTime(), 10000, 300000);

	}
	

}
