package com.obrira.timer;

import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Its init starts the background send job (sendDelayedTime) on a daemon timer.
 */
public class sendservletTime extends HttpServlet {

	 @Override
	public void init() throws ServletException {
		super.init();
		System.out.println("后台发送定时器加载开始");
		new Timer(true).schedule(new sendDelayedTime(), 10000);

	}
	

}
