/*
 * Runs as an endless background task that deletes backed-up mail files once their retention time
 * has passed, checking every five minutes while backup is enabled. call drives the loop,
 * getFileName walks the folder tree, getSendTime parses each matching file as a MIME message to
 * read its sent date, and nDaysAfterOneDate turns that date into an expiry time. The retention in
 * days is read once in the constructor, and configPath is stored but never read in this class.
 */
package com.obrira.init;

import com.obrira.entity.MailServiceParameter;
import com.obrira.util.SaxParseXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * 定时清理过期备份邮件的任务，入口为call方法。
 * */
class DoCall implements Callable<String> {
	private String filePath;
	/**
	 * 配置文件路径
	 * */
	private String configPath;
	/**
	 * Stays 0 if the parameter is missing or not a number; then each matched mail expires at the
	 * first UTC midnight after its send time.
	 */
	private int backupNum = 0;// 备份天 初始化0
	private Date currDate;
	MailServiceParameter para = SaxParseXml.getSystemPara();

	// 构造函数 获取配置文件路径
	public DoCall(String path, String configPath) {
		this.filePath = path;
		this.configPath = configPath;
		try {
			backupNum = Integer.parseInt(para.getBackupNum());
		} catch (Exception e) {
			System.out.println("没有找到mailService.xml");
		}

	}

	public String call() {
		String value = "";
		// The enable flag is read only once, before the loop, and cleanup runs only for the exact
		// string true. The loop never exits, so call never returns, and an interrupt is printed
		// and ignored.
		MailServiceParameter para = SaxParseXml.getSystemPara();
		try {
			value = para.getBackupEnable();
		} catch (Exception e) {
			e.printStackTrace();
		}

		while (true) {
			if ("true".equals(value)) {
				File f = new File(filePath);
				System.out.println("系统设置备份邮件保留时间：" + backupNum + "天");
				try {
					getFileName(f);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}

			// 每5分钟检查一次
			try {
				Thread.sleep(300000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 遍历备份文件all，获取文件list发送时间，删除超出备份天数的文件
	 * 
	 * @param f
	 *            [服当前路径]
	 * */
	private void getFileName(File f) throws IOException, MessagingException {
		// num restarts at 0 in every recursive call, so the printed count is per directory.
		int num = 0;
		File[] fs = f.listFiles();// 获取File对象
		if (fs == null) {
			return;
		}
		for (int i = 0; i < fs.length; i++) {
			currDate = new Date();// 获取当前时间
			// Matches any regular file whose full path contains send, including files inside a
			// directory whose name contains it.
			if (fs[i].getAbsolutePath().indexOf("send") != -1 && fs[i].isFile()) {
				try {
					num++;
					System.out.print("第" + num + "封已读邮件的发信日期:");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					// getSendTime returns null when the file cannot be read or has no Date header;
					// formatting null then throws into the catch below, so such a file is kept.
					Date sendDate = getSendTime(fs[i].getAbsolutePath());

					System.out.println("取得信的发送日期:" + sdf.format(sendDate)
							+ "," + backupNum + "天后该备份邮件到期");

					// nDaysAfterOneDate changes sendDate in place and returns that same object, so
					// from here on sendDate also holds the expiry time.
					Date lastDate = nDaysAfterOneDate(sendDate, backupNum);

					System.out.println("系统当前日期:" + sdf.format(currDate) + "---"
							+ "该备份邮件到期日:" + sdf.format(lastDate));

					// 如果达到该备份邮件到期的时间，删除该邮件
					if (currDate.getTime() > lastDate.getTime()) {
						File delf = new File(fs[i].getAbsolutePath());
						delf.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Subdirectories are visited only after every file in this directory has been checked.
		for (int j = 0; j < fs.length; j++) {
			if (fs[j].isDirectory()) {
				getFileName(fs[j]);
			}
		}
	}

	/**
	 * 读出邮件发送时间
	 * */
	private Date getSendTime(String path) {
		// Parses the file through the JVM-wide default session built from the system properties;
		// any caught error is printed and null is returned.
		Date sendDate = null;
		try {
			InputStream fis = new FileInputStream(path);
			Session mailSession = Session.getDefaultInstance(System
					.getProperties(), null);
			MimeMessage msg = new MimeMessage(mailSession, fis);
			sendDate = msg.getSentDate();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("读出每一封邮件日期的时候，没有找到文件");
		} catch (MessagingException e) {
			e.printStackTrace();
			System.out.println("读出每一封邮件日期的时候，发生其它异常");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("读出每一封邮件日期的时候，发生IOException异常");
		}
		return sendDate;
	}

	/**
	 * 获取N天后的时间[!重要]
	 * 
	 * @param basicDate
	 *            一个时间（发信时间）
	 * @param n
	 *            到basicDate的N天后
	 * @return 返回N天后的日期
	 * */
	public Date nDaysAfterOneDate(Date basicDate, int n) {
		// Truncates to the whole UTC day, then adds one day plus n days. Example: a send time 2.5
		// days after the epoch with n = 3 gives (2 + 1 + 3) × 86,400,000 ms, which is midnight six
		// days after the epoch. getTime is a long, so the product is computed in long.
		long nDay = (basicDate.getTime() / (60 * 60 * 24 * 1000) + 1 + n)
				* (60 * 60 * 24 * 1000);
		basicDate.setTime(nDay);
		return basicDate;
	}
}
