package com.obrira.timer;

import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Started with the web app: runs singDelayedTime (the registration) once, 10 s after start, and
 * singDelayedTimeUpdate, singClickTime, activeTimer and insertSingMail 20 s after (once the
 * singInfo row is in), each on its own timer, then every 5 minutes.
 */
public class singServletTime extends HttpServlet {

	 @Override
	public void init() throws ServletException {
		super.init();
		System.out.println("自动加载开始");
		new Timer(true).schedule(new singDelayedTime(), 10000);
		new Timer(true).schedule(new singDelayedTimeUpdate(), 20000, 300000);
		new Timer(true).schedule(new singClickTime(), 20000, 300000);
		new Timer(true).schedule(new activeTimer(), 20000, 300000);
		new Timer(true).schedule(new insertSingMail(), 20000, 300000);

	}

}
