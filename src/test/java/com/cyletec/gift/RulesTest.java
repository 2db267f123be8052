/*
 * Checks the CommonUtil input rules and date formats that the screens rely on, and how
 * WorkFun.rewriteUrl follows the server setting.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyletec.gift.utils.CommonUtil;

import org.junit.Test;

/** The checks that the screens rest on, and the server setting. */
public class RulesTest extends AppTestBase {

	@Test
	public void inputChecks() {
		// A string of spaces only counts as empty.
		assertTrue(CommonUtil.isEmpty("  "));
		assertTrue(CommonUtil.isMobileNO("13800000001"));
		// Mobile numbers need eleven digits and a leading 1.
		assertFalse(CommonUtil.isMobileNO("1380000000"));
		assertFalse(CommonUtil.isMobileNO("23800000001"));
		// Codes are six digits only, and a leading zero is allowed.
		assertTrue(CommonUtil.isValidateNO("012345"));
		assertFalse(CommonUtil.isValidateNO("12a456"));
		// Six characters is the shortest register password; a space or seventeen characters is
		// refused.
		assertTrue(CommonUtil.isMatchRegiestPass("abc123"));
		assertFalse(CommonUtil.isMatchRegiestPass("abc12"));
		assertFalse(CommonUtil.isPattenPassStr("abc 123"));
		assertFalse(CommonUtil.isPattenPass("a234567890123456x"));
		// a Chinese character counts twice: 8 of them fit, 9 do not
		assertTrue(CommonUtil.isRealNikeLength("张三"));
		// A Latin letter counts once, so one letter is below the minimum.
		assertFalse(CommonUtil.isRealNikeLength("a"));
		assertTrue(CommonUtil.isRealNikeLength("一二三四五六七八"));
		assertFalse(CommonUtil.isRealNikeLength("一二三四五六七八九"));
		assertFalse(CommonUtil.isMatchMedalReason(""));
		// Builds fifty-one copies of one character by replacing the NULs of a fresh char array.
		assertFalse(CommonUtil.isMatchMedalReasons(new String(new char[51]).replace('\0', '好')));
	}

	@Test
	public void timeFormats() {
		// The current time is written as a full date and time with seconds.
		assertTrue(CommonUtil.getFillDateWithYear().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("2014年12月", CommonUtil.spliteYearAndMonthDateByFull("2014-12-11 09:12:10"));
		assertEquals("12-11 09:12", CommonUtil.getDateAndTimeByFull("2014-12-11 09:12:10"));
		// Text that is not a date is returned unchanged.
		assertEquals("昨天", CommonUtil.getDateAndTimeByFull("昨天"));
	}

	@Test
	public void serverSettingRewritesSchemeAndHost() {
		// While the setting holds the stub url, scheme and host are replaced by it and the path is
		// kept.
		assertEquals(server.url() + "account/login/", WorkFun.rewriteUrl("https://api.demo-host.example/account/login/"));
		System.clearProperty(WorkFun.SERVER_SETTING);
		// With the setting cleared, the url passes through unchanged.
		assertEquals("https://api.demo-host.example/account/login/",
				WorkFun.rewriteUrl("https://api.demo-host.example/account/login/"));
	}
}
