/*
 * Covers address book imports from text and Excel files, the daily cap on batch imports, Excel
 * exports fetched back through download.action, and refusal of a download path outside the web
 * root. Each test sets request parameters, gets a logged-in proxy, puts the upload file straight
 * on the action and asserts success. Results are read from the tip, the session, the database
 * through helpers that each open and close their own session, or the workbook POI parses from the
 * download stream. Rows carry tag, from nanoTime, so tests do not meet in the shared database.
 */
package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrira.AppTestCase;
import com.obrira.entity.Address;
import com.obrira.entity.DomainAdmin;
import com.obrira.entity.clickInfo;
import com.obrira.entity.singTuiDing;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.hibernate.Query;
import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;

public class ImportExportTest extends AppTestCase {
	private final String tag = "ie" + System.nanoTime();

	/**
	 * Made before each test so the export actions can resolve and write into
	 * accounts/admin/export.
	 */
	@Before
	public void exportFolder() {
		// 测试用的 ServletContext 只对已存在的路径给出 getRealPath (服务器上则都给)
		new File(servletContext.getRealPath("/"), "accounts/" + USER + "/export").mkdirs();
	}

	/** header line, then n records "email,name", then the extra lines */
	private File txt(int n, String... extra) throws Exception {
		// Records are tag + i with name N + i; n = 2 gives tag0 with N0 and tag1 with N1.
		StringBuilder sb = new StringBuilder("email,name\n");
		for (int i = 0; i < n; i++)
			sb.append(tag + i + "@example.com,N" + i + "\n");
		for (String line : extra)
			sb.append(line + "\n");
		File f = File.createTempFile(tag, ".txt");
		f.deleteOnExit();
		// Encoded as UTF-8 bytes, so Chinese names passed as extra lines arrive in that encoding.
		Files.write(f.toPath(), sb.toString().getBytes("UTF-8"));
		return f;
	}

	private List emails(String type) {
		Session s = HibernateUtils.getSession();
		// Sorted by email so results compare with Arrays.asList in a fixed order.
		List l = s.createQuery("select email from Address where emailTypeName=:t order by email").setParameter("t", type).list();
		s.close();
		return l;
	}

	/**
	 * Runs one bulk HQL statement in its own committed transaction, binding args to positional
	 * parameters 0, 1, ... in order.
	 */
	private void hql(String q, Object... args) {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		Query query = s.createQuery(q);
		for (int i = 0; i < args.length; i++)
			query.setParameter(i, args[i]);
		query.executeUpdate();
		s.getTransaction().commit();
		s.close();
	}

	private void save(Object o) {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		s.save(o);
		s.getTransaction().commit();
		s.close();
	}

	/** download.action with the page's parameters; the stream its result would send */
	private InputStream download(String filePathName) throws Exception {
		request.setParameter("filePathName", filePathName);
		request.setParameter("fileName", "x");
		ActionProxy proxy = loggedIn("/download.action");
		proxy.setExecuteResult(false); // 模拟的 response 缺 spring-web, 不能跑 stream 结果
		assertEquals("success", proxy.execute());
		// The stream is taken from the action after execute; the result that would send it never
		// runs.
		return ((FileDownloadAction) proxy.getAction()).getInputStream();
	}

	/** the file behind the page's link accounts/<user>/export/<name> */
	private HSSFSheet downloaded(String name) throws Exception {
		return new HSSFWorkbook(download("accounts/" + USER + "/export/" + name)).getSheetAt(0);
	}

	private String cell(HSSFSheet sheet, int row, int col) {
		// getCell takes a short in this POI API; a missing row or cell throws
		// NullPointerException.
		return sheet.getRow(row).getCell((short) col).getStringCellValue();
	}

	@Test
	public void importedTxtShowsUpInTheAddressBook() throws Exception {
		request.setParameter("emailTypeName", tag);
		ActionProxy proxy = loggedIn("/importAddr.action");
		ImportAddrAction action = (ImportAddrAction) proxy.getAction();
		action.setAddr(txt(2, tag + "w@example.com,王五", "bad-addr,X"));// UTF-8 file
		action.setAddrFileName("a.txt");
		assertEquals("success", proxy.execute());
		// The tip is the failure message; bad-addr is the one invalid line, so the header line is
		// not counted.
		assertTrue(action.getTip(), action.getTip().startsWith("成功导入3条，不合法有:1条"));
		// The names differ after the tag, so 0 and 1 sort before w.
		assertEquals(Arrays.asList(tag + "0@example.com", tag + "1@example.com", tag + "w@example.com"), emails(tag));
		Session s = HibernateUtils.getSession();
		assertEquals("王五", s.createQuery("select name from Address where email=?").setParameter(0, tag + "w@example.com").uniqueResult());
		s.close();
	}

	@Test
	public void importedXlsShowsUpInTheAddressBook() throws Exception {
		File f = xls(tag + "@example.com", "Ann");
		request.setParameter("emailTypeName", tag);
		ActionProxy proxy = loggedIn("/importExcelAddr.action");
		ImportAddrAction action = (ImportAddrAction) proxy.getAction();
		action.setAddr(f);
		action.setAddrFileName("a.xls");
		assertEquals("success", proxy.execute());
		assertTrue(action.getTip(), action.getTip().startsWith("成功导入1条"));
		assertEquals(Arrays.asList(tag + "@example.com"), emails(tag));
	}

	/**
	 * Uploads f as a.txt to list tag; the caller reads the tip or session from the returned proxy.
	 */
	private ActionProxy batch(File f) throws Exception {
		request.setParameter("proName", tag);
		ActionProxy proxy = loggedIn("/batchImport.action");
		((BatchImport) proxy.getAction()).setAddr(f);
		((BatchImport) proxy.getAction()).setAddrFileName("a.txt");
		assertEquals("success", proxy.execute());
		return proxy;
	}

	@Test
	public void batchImportKeepsWithinTheDaysRemainder() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Session s = HibernateUtils.getSession();
		// The cap is sendBigNum of the first DomainAdmin row.
		int cap = ((DomainAdmin) s.createQuery("from DomainAdmin").list().get(0)).getSendBigNum();
		s.close();
		// Without today's DaySendNum rows the whole cap is free; the finally block removes them
		// again so later tests do not inherit this day's counts.
		hql("delete DaySendNum where sendDate=?", today);
		try {
			// 今天还没有记录: 整个日上限都可用
			ActionProxy under = batch(txt(2));
			assertTrue(((BatchImport) under.getAction()).getTip().startsWith("成功导入2条"));
			// The imported addresses are also left in the session under addemail, here both of
			// them.
			assertEquals(2, ((List) under.getInvocation().getInvocationContext().getSession().get("addemail")).size());

			// With sendNum at cap - 1 only 1 is left, so a file of 2 must be cut and the tip names
			// that limit.
			hql("update DaySendNum set sendNum=? where sendDate=?", cap - 1, today);
			String tip = ((BatchImport) batch(txt(2)).getAction()).getTip();
			assertTrue(tip, tip.endsWith("本次最多可以导入1个邮件地址!"));
		} finally {
			hql("delete DaySendNum where sendDate=?", today);
		}
	}

	@Test
	public void exportedAddressesDownloadFromThePageLink() throws Exception {
		Address a = new Address();
		a.setUserName(USER);
		a.setEmail(tag + "@example.com");
		a.setName("Ann");
		a.setSex("male");
		save(a);
		request.setParameter("ides", String.valueOf(a.getId()));
		assertEquals("success", loggedIn("/exportEmailAddress.action").execute());
		// The attribute is relative to accounts/, which the download path below adds.
		assertEquals(USER + "/export/email.xls", request.getAttribute("exportFile"));
		HSSFSheet sheet = downloaded("email.xls");
		assertEquals(tag + "@example.com", cell(sheet, 0, 0));
		// The sex column shows male as 男, and row 0 already holds data: this export has no header
		// row.
		assertEquals("男", cell(sheet, 0, 2));
	}

	@Test
	public void exportedUnsubscribesHoldTheReason() throws Exception {
		singTuiDing t = new singTuiDing();
		t.setAddress(tag + "@example.com");
		t.setReason("spam");
		save(t);
		request.setParameter("delAddress", tag + "@example.com");
		assertEquals("success", loggedIn("/exportTuiDing.action").execute());
		// The address in delAddress picks the row; column 1 holds its reason.
		assertEquals("spam", cell(downloaded("email.xls"), 0, 1));
	}

	@Test
	public void exportedReadersOfOneMailFollowTheHeader() throws Exception {
		clickInfo c = new clickInfo();
		c.setSingReadMailMark(tag);
		c.setSingFrom(tag + "@example.com");
		save(c);
		request.setParameter("ides", tag);
		assertEquals("success", loggedIn("/exportHasReadMail.action").execute());
		HSSFSheet sheet = downloaded("emails.xls");
		assertEquals("E-mail", cell(sheet, 0, 0));
		assertEquals(tag + "@example.com", cell(sheet, 1, 0));
		// Row 0 is the E-mail header and getLastRowNum is zero-based, so 1 means exactly one
		// reader row after it.
		assertEquals(1, sheet.getLastRowNum());
	}

	@Test
	public void downloadRefusesAPathOutsideTheWebApp() throws Exception {
		try {
			// Only FileNotFoundException counts as refusal; any other exception propagates and
			// fails the test.
			download("../classes/hibernate.cfg.xml"); // 存在的文件, 但在 web 应用之外
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	/** a sheet with a header row and the row email, name */
	private File xls(String email, String name) throws Exception {
		// Rows and cells are indexed by short, as this POI API's createCell takes them.
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("s");
		String[][] rows = { { "email", "name" }, { email, name } };
		for (short i = 0; i < 2; i++) {
			HSSFRow row = sheet.createRow(i);
			for (short j = 0; j < 2; j++)
				row.createCell(j).setCellValue(rows[i][j]);
		}
		File f = File.createTempFile(tag, ".xls");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	private Object storedName(String email) {
		Session s = HibernateUtils.getSession();
		// uniqueResult gives null when no row matches.
		Object name = s.createQuery("select name from Address where email=?").setParameter(0, email).uniqueResult();
		s.close();
		return name;
	}

	@Test
	public void xlsImportsKeepTheNameColumn() throws Exception {
		request.setParameter("emailTypeName", tag);
		ActionProxy proxy = loggedIn("/importExcelAddr.action");
		((ImportAddrAction) proxy.getAction()).setAddr(xls(tag + "a@example.com", "Ann"));
		assertEquals("success", proxy.execute());
		assertEquals("Ann", storedName(tag + "a@example.com"));

		// The request still holds emailTypeName from the first import; proName is added beside it.
		request.setParameter("proName", tag);
		proxy = loggedIn("/batchImport.action");
		((BatchImport) proxy.getAction()).setAddr(xls(tag + "b@example.com", "Bob"));
		((BatchImport) proxy.getAction()).setAddrFileName("a.xls");
		assertEquals("success", proxy.execute());
		assertEquals("Bob", storedName(tag + "b@example.com"));
	}

	@Test
	public void firstBatchImportOfTheDayCountsWaitingMailsAgainstTheCap() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		hql("delete DaySendNum where sendDate=?", today);
		Session s = HibernateUtils.getSession();
		// The current cap is kept so the finally block can restore it after sendBigNum is set to 3
		// for the test domain.
		int cap = ((DomainAdmin) s.createQuery("from DomainAdmin").list().get(0)).getSendBigNum();
		s.close();
		hql("update DomainAdmin set sendBigNum=3 where romdom=?", ROMDOM);
		// Two email_detail rows stand for mails waiting to be sent; these two plus the file's two
		// addresses make 4, past the cap of 3, so the tip must open with the over-the-cap message.
		for (int i = 0; i < 2; i++) {
			com.obrira.entity.email_detail d = new com.obrira.entity.email_detail();// waiting to be sent
			d.setRec_email(tag + "@example.com");
			save(d);
		}
		// Sessions opened minus closed before the imports; the .doc upload must leave the same
		// number, so that path closes what it opens.
		long open = openSessions();
		try {
			String tip = ((BatchImport) batch(txt(2)).getAction()).getTip();
			assertTrue(tip, tip.startsWith("当天已超过最大发送量"));
			ActionProxy proxy = loggedIn("/batchImport.action");
			((BatchImport) proxy.getAction()).setAddrFileName("a.doc");
			assertEquals("success", proxy.execute());
			assertEquals(open, openSessions());
		} finally {
			hql("update DomainAdmin set sendBigNum=? where romdom=?", cap, ROMDOM);
			hql("delete email_detail where rec_email=?", tag + "@example.com");
			hql("delete DaySendNum where sendDate=?", today);
		}
	}

	@Test
	public void importedUnsubscribedAddressKeepsItsMark() throws Exception {
		singTuiDing t = new singTuiDing();
		t.setAddress(tag + "0@example.com");
		save(t);
		request.setParameter("emailTypeName", tag);
		ActionProxy proxy = loggedIn("/importAddr.action");
		ImportAddrAction action = (ImportAddrAction) proxy.getAction();
		action.setAddr(txt(2));
		action.setAddrFileName("a.txt");
		assertEquals("success", proxy.execute());
		assertTrue(action.getTip(), action.getTip().contains("退订数:1 "));
		Session s = HibernateUtils.getSession();
		// Ordered by email: tag0, already in singTuiDing, gets state "1", and tag1 keeps null.
		assertEquals(Arrays.asList("1", null), s.createQuery("select unsubscribeState from Address where emailTypeName=? order by email")
				.setParameter(0, tag).list());
		s.close();
	}
}
