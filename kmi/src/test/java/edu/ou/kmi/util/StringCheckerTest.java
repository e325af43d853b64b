/*
 * Checks StringChecker.checkName: names may start with a letter or an underscore and contain
 * hyphens and digits, while empty, null, a leading digit, a space, a colon or a quote are refused.
 */
package edu.ou.kmi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringCheckerTest {

	@Test
	public void namesStartWithALetterOrUnderscoreAndHoldNoSeparators() {
		assertTrue(StringChecker.checkName("Animal"));
		assertTrue(StringChecker.checkName("_anonymous-2"));
		assertFalse(StringChecker.checkName(""));
		assertFalse(StringChecker.checkName(null));
		assertFalse(StringChecker.checkName("2cats"));
		assertFalse(StringChecker.checkName("big dog"));
		assertFalse(StringChecker.checkName("a:b"));
		assertFalse(StringChecker.checkName("a'b"));
	}
}
