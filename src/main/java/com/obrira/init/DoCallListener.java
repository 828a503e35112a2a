/*
 * On web app start, builds a DoCall from the real path of /accounts and a null second argument,
 * wraps it in a FutureTask and runs it once on a daemon thread. contextDestroyed does nothing, and
 * the daemon flag keeps the thread from holding the JVM open at shutdown.
 */
package com.obrira.init;

import java.util.concurrent.FutureTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web应用启动时在后台线程运行DoCall，定时清理accounts文件夹下过期的备份邮件
 */
public class DoCallListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent sce) {
		Thread t = new Thread(new FutureTask<String>(new DoCall(sce.getServletContext().getRealPath("/accounts"), null)));
		t.setDaemon(true);
		t.start();
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
