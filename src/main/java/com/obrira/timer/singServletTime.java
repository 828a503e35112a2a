package com.obrira.timer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Its init only prints a message.
 */
public class singServletTime extends HttpServlet {

	 @Override
	public void init() throws ServletException {
		super.init();
		System.out.println("自动加载开始");

	}

}
