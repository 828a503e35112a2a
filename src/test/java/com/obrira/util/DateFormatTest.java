/*
 * Tests for DateFormat's day arithmetic and for its round trip between year-month-day strings and
 * dates, including when several threads call it at the same time.
 */
package com.obrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class DateFormatTest {

	@Test
	public void nDaysLaterKeepsTheTimeOfDayAndLeavesTheGivenDate() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date base = f.parse("2026-03-01 15:30:00");
		// Adding 2 days to 1 March at 15:30 gives 3 March at the same time, and base itself must
		// stay unchanged.
		assertEquals("2026-03-03 15:30:00", f.format(DateFormat.nDaysAfterOneDate(base, 2)));
		assertEquals("2026-03-01 15:30:00", f.format(base));
		// The string form accepts a negative n: seven days before 1 March 2026 is 22 February,
		// since February 2026 has 28 days.
		assertEquals("2026-02-22 15:30:00", DateFormat.nDaysAfterOneDateString("2026-03-01 15:30:00", -7));
	}

	@Test
	public void concurrentCallsEachGetTheirOwnDate() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int t = 0; t < 4; t++) {
			final int year = 2000 + t;
			results.add(pool.submit(() -> {
				for (int i = 0; i < 3000; i++) {
					// Example: year 2001 with i=12 gives 2001年04月13日. Months 01-09 and days 10-18
					// are always valid, so a mismatch can only come from threads interfering with
					// each other.
					String s = year + "年0" + (1 + i % 9) + "月1" + (i % 9) + "日";
					String back = DateFormat.simpleDataFormat(DateFormat.stringToDate(s));
					if (!s.equals(back))
						return back;
				}
				return "ok";
			}));
		}
		// get() rethrows any exception from a worker; any value other than ok is the first string
		// that did not round-trip.
		for (Future<String> r : results)
			assertEquals("ok", r.get());
		pool.shutdown();
	}
}
