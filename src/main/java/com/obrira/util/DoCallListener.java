/*
 * At web app start, creates the accounts folder under the real path if needed and runs DoCall on
 * it once in a daemon thread; nothing is stopped on shutdown.
 */
package com.obrira.util;

import java.io.File;
import java.util.concurrent.FutureTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web应用启动时在后台线程运行DoCall，扫描accounts文件夹发送定时邮件
 */
public class DoCallListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent sce) {
		String accounts = sce.getServletContext().getRealPath("/accounts");
		// mkdirs does nothing if the folder already exists; if getRealPath returns null, new File
		// throws NullPointerException here.
		new File(accounts).mkdirs();
		Thread t = new Thread(new FutureTask<String>(new DoCall(accounts)));
		t.setDaemon(true);
		t.start();
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
