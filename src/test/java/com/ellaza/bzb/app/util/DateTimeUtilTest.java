/*
 * Pins DateTimeUtil's formatting: getDuration turns milliseconds into zero-padded hh:mm:ss and
 * drops leftover milliseconds, and get0Num pads only single digits.
 */
package com.ellaza.bzb.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeUtilTest {

	@Test
	public void durationDropsHoursUnderAnHourAndPadsEachPart() {
		assertEquals("00:00:59", DateTimeUtil.getDuration(59_999));
		assertEquals("00:01:00", DateTimeUtil.getDuration(60_000));
		assertEquals("00:59:59", DateTimeUtil.getDuration(3_599_000));
		assertEquals("01:00:00", DateTimeUtil.getDuration(3_600_000));
		// 36,069,000 ms is 10 h, 1 min and 9 s.
		assertEquals("10:01:09", DateTimeUtil.getDuration(36_069_000));
	}

	@Test
	public void get0NumPadsSingleDigitsOnly() {
		assertEquals("09", DateTimeUtil.get0Num(9));
		assertEquals("10", DateTimeUtil.get0Num(10));
	}
}
