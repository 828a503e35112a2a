/*
 * Tests that check the database access paths and ReadIni against real files. The first test writes
 * a unique word through connectAccess and expects exactly one match through a Hibernate query and
 * through connectAccess1. The second writes a one-key sendinfo.ini under the test root, reads the
 * key back and deletes the file.
 */
package com.obrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrira.AppTestCase;
import com.obrira.entity.noFuheDate;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.hibernate.Session;
import org.junit.Test;

/** The three ways the code opens db/yingxiaoyou.db reach one file; ReadIni reads sendinfo.ini beside them. */
public class DatabasePathsTest extends AppTestCase {

	@Test
	public void rowWrittenThroughConnectAccessIsReadByTheOtherTwoPaths() throws Exception {
		// The nanoTime suffix makes the word unique, so each reader should find exactly one row.
		String word = "paths-" + System.nanoTime();
		Connection con = ConnectionDatabase.connectAccess();
		PreparedStatement ps = con.prepareStatement("insert into noFuheDate(nofuheName) values(?)");
		ps.setString(1, word);
		ps.executeUpdate();
		con.close();

		Session session = HibernateUtils.getSession();
		List<noFuheDate> rows = session.createQuery("from noFuheDate where nofuheName=:w").setParameter("w", word).list();
		HibernateUtils.closeSessionFactory(session);
		assertEquals(1, rows.size());

		Connection con1 = ConnectionDatabase.connectAccess1();
		ps = con1.prepareStatement("select count(*) from noFuheDate where nofuheName=?");
		ps.setString(1, word);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		con1.close();
	}

	@Test
	public void settingsAreReadFromSendinfoIniAtTheClassPathRoot() throws Exception {
		// root comes from AppTestCase. The file is deleted in finally so later tests see no
		// leftover settings.
		File ini = new File(root, "sendinfo.ini");
		Files.write(ini.toPath(), "[mail]\nhost=127.0.0.1\n".getBytes("UTF-8"));
		try {
			assertEquals("127.0.0.1", new ReadIni().ReadInifile("mail", "host"));
		} finally {
			ini.delete();
		}
	}
}
