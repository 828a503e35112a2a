package com.obrira.init;

import java.util.concurrent.Executors;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web应用启动时在后台线程运行DoCall，定时清理accounts文件夹下过期的备份邮件
 */
public class DoCallListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent sce) {
		Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}).submit(new DoCall(sce.getServletContext().getRealPath("/accounts"), null));
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
