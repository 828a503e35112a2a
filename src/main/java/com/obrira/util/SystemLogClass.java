/*
 * writeSysLog joins what, detail and status into one line and hands it to writeSysLogsOne, which
 * appends it with a timestamp to the current day's file; because that method is synchronized,
 * lines written at the same time do not interleave.
 */
package com.obrira.util;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统日志：每天一个文件，放在web应用的 log/systemlog/ 下，定时器线程里也能调用（不依赖请求）。
 */
public class SystemLogClass {

	public static void writeSysLog(String what, String detail, String status) {
		writeSysLogsOne(what + "  " + detail + "  status:" + status);
	}

	public static synchronized void writeSysLogsOne(String text) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The classes folder is mapped back to the web app root, e.g. /srv/app/WEB-INF/classes/
		// becomes /srv/app/; URL escapes such as %20 stay in the path.
		String root = SystemLogClass.class.getResource("/").getPath().replace("/WEB-INF/classes/", "/");
		File dir = new File(root, "log/systemlog");
		dir.mkdirs();
		try {
			// The first 10 characters, yyyy-MM-dd, name the file, and true opens it for appending.
			FileWriter w = new FileWriter(new File(dir, sdf.format(new Date()).substring(0, 10) + ".log"), true);
			w.write(sdf.format(new Date()) + "  " + text + "\r\n");
			w.close();
		} catch (Exception e) {
			// Write failures are only printed, so logging never throws to the caller.
			e.printStackTrace();
		}
	}
}
