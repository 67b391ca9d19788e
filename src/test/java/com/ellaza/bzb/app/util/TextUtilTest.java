/*
 * Pins TextUtil's parsing and checks. toInt and toFloat return the given default for null or
 * unparsable text. Passwords need six or more characters, auth codes exactly six digits, and
 * getScaleValue rounds halves up.
 */
package com.ellaza.bzb.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Plain JUnit: none of the methods used here touches an Android class. */
public class TextUtilTest {

	@Test
	public void toIntAndToFloatParseOrFallBackToDefault() {
		assertEquals(42, TextUtil.toInt("42", -1));
		assertEquals(-1, TextUtil.toInt("4x", -1));
		assertEquals(-1, TextUtil.toInt(null, -1));
		assertEquals(2.5f, TextUtil.toFloat("2.5", -1f), 0f);
		assertEquals(-1f, TextUtil.toFloat("abc", -1f), 0f);
		assertEquals(-1f, TextUtil.toFloat(null, -1f), 0f);
	}

	@Test
	public void passwordNeedsAtLeastSixChars() {
		assertFalse(TextUtil.isCheckPwd(null));
		assertFalse(TextUtil.isCheckPwd("12345"));
		assertTrue(TextUtil.isCheckPwd("123456"));
	}

	@Test
	public void authCodeMustBeExactlySixDigits() {
		// A leading zero is accepted, so the code is checked as text, not as a number.
		assertTrue(TextUtil.isCheckACode("012345"));
		assertFalse(TextUtil.isCheckACode("12345"));
		assertFalse(TextUtil.isCheckACode("1234567"));
		assertFalse(TextUtil.isCheckACode("12a456"));
		assertFalse(TextUtil.isCheckACode(null));
	}

	@Test
	public void scaleValueRoundsHalfUp() {
		// 1.25f and 0.125f are exact in binary, so these are true halves.
		assertEquals("1.3", TextUtil.getScaleValue(1.25f, 1));
		assertEquals("0.13", TextUtil.getScaleValue(0.125f, 2));
		// 1.24f lies below the 1.25 midpoint, so it rounds down to 1.2.
		assertEquals("1.2", TextUtil.getScaleValue(1.24f, 1));
	}
}
