/*
 * Checks Convert4DP's parsing and formatting of sexagesimal coordinates by fixed expected strings
 * and numbers. The expected text has a sign or space first and four decimal places of seconds. Two
 * tests cover range limits and rejected fields, one runs under a comma-decimal default locale, and
 * the last covers the lower-level formatting and rounding helpers.
 */
package alma.common.sourcecatalog.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.Test;

public class Convert4DPTest {

	@Test
	public void textToDegreesAndBack() throws Exception {
		double ra = Convert4DP.HHMMSSToDeg("12:30:45.1234");
		// 12 h × 15 = 180, 30 m × 0.25 = 7.5, 45.1234 s / 240 ≈ 0.18801417, giving 187.68801417.
		assertEquals(187.68801417, ra, 1e-8);
		assertEquals(" 12:30:45.1234", Convert4DP.degToHHMMSS(ra));
		assertEquals(-30.5, Convert4DP.DDMMSSToDeg("-30:30:00"), 0);
		assertEquals("-30:15:00.0000", Convert4DP.degToDDMMSS(-30.25));
		assertEquals(" 12:30:45.5000", Convert4DP.normalizeRa("12 30 45.5"));
		assertEquals("-00:30:00.2500", Convert4DP.normalizeDec("-00:30:00.25"));
		assertEquals(15.0, Convert4DP.HHMMSSToSec("00:00:01"), 0);
	}

	@Test
	public void secondsKeepThePointInACommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// German formatting uses a comma as decimal separator; the finally block restores the
		// default so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("-30:15:00.2500", Convert4DP.normalizeDec("-30:15:00.25"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void colonLessForms() throws Exception {
		assertEquals(" 12:30:45.5000", Convert4DP.normalizeRa("123045.5"));
		assertEquals(" 12:00:00.0000", Convert4DP.normalizeRa("12"));
		assertEquals(" 00:00:45.5000", Convert4DP.normalizeRa("45.5"));
		assertEquals(" 90:00:00.0000", Convert4DP.normalizeDec("+90"));
	}

	@Test
	public void boundsAreInclusive() throws Exception {
		assertEquals(" 23:59:59.9999", Convert4DP.normalizeRa("23:59:59.9999"));
		assertTrue(Convert4DP.isValidRA(Convert4DP.MAX_DECIMILLISECS_RA));
		assertFalse(Convert4DP.isValidRA(Convert4DP.MAX_DECIMILLISECS_RA + 1));
		assertFalse(Convert4DP.isValidRA(BigDecimal.valueOf(-1)));
		assertTrue(Convert4DP.isValidDec(-Convert4DP.MAX_DECIMILLISECS_DEC));
		assertFalse(Convert4DP.isValidDec(BigDecimal.valueOf(Convert4DP.MAX_DECIMILLISECS_DEC + 1)));
	}

	@Test
	public void badFieldsAreRejected() throws Exception {
		for (String ra : new String[] { "24:00:00", "12:60:00", "-01:00:00", "1234567" }) {
			try {
				Convert4DP.normalizeRa(ra);
				fail(ra);
			} catch (InvalidCoordException expected) {
			}
		}
		for (String dec : new String[] { "90:00:00.0001", "91:00:00", "10:00:60" }) {
			try {
				Convert4DP.normalizeDec(dec);
				fail(dec);
			} catch (InvalidCoordException expected) {
			}
		}
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumberIsRejected() throws Exception {
		Convert4DP.normalizeDec("1x:00:00");
	}

	@Test
	public void formattingHelpers() throws Exception {
		assertEquals(" 01:01:01.0000", Convert4DP.secToHHMMSS(3661));
		// Read as ten-thousandths of a second, 123456789 is 12345.6789 s, that is 3 h 25 m 45.6789
		// s, printed without colons.
		assertEquals("032545.6789", Convert4DP.convertToXXMMSS(123456789));
		// -3600000000 is -360000 s, or 100 hours, so the hour field widens to three digits.
		assertEquals("-1000000.0000", Convert4DP.convertToXXMMSS(-3600000000L));
		// -1.25 is exact in binary, so this is a true tie, and the test expects it rounded away
		// from zero to -1.3.
		assertEquals(-1.3, Convert4DP.round(-1.25, 1), 0);
	}
}
