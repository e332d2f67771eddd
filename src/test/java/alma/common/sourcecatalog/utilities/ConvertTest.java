/*
 * Exercises the static Convert helpers: parsing sexagesimal right ascension and declination text
 * to degrees and back, normalizing loose input into a fixed signed HH:MM:SS.mmm form, inclusive
 * range checks on millisecond values, rejection of out-of-range fields and the smaller formatting
 * and rounding helpers.
 */
package alma.common.sourcecatalog.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConvertTest {

	@Test
	public void textToDegreesAndBack() throws Exception {
		double ra = Convert.HHMMSSToDeg("12:30:45.5");
		// 12h 30m 45.5s is 12.5126389 hours, and times 15 degrees per hour that gives 187.6895833.
		assertEquals(187.6895833, ra, 1e-7);
		// A positive value gets a leading space where a minus sign would go.
		assertEquals(" 12:30:45.500", Convert.degToHHMMSS(ra));
		assertEquals(-30.25, Convert.DDMMSSToDeg("-30:15:00"), 0);
		assertEquals("-30:15:00.000", Convert.degToDDMMSS(-30.25));
		assertEquals(" 12:30:45.500", Convert.normalizeRa("12 30 45.5"));
		assertEquals("-00:30:00.000", Convert.normalizeDec("-00:30"));
		assertEquals(" 45:00:00.000", Convert.normalizeDec("+45:00:00"));
		// One second of time maps to 15, the same hours-to-degrees factor.
		assertEquals(15.0, Convert.HHMMSSToSec("00:00:01"), 0);
	}

	@Test
	public void colonLessForms() throws Exception {
		// Colon-less input: 123045.5 splits as HH MM SS.s, a bare 12 counts as hours, but 45.5
		// counts as seconds.
		assertEquals(" 12:30:45.500", Convert.normalizeRa("123045.5"));
		assertEquals(" 12:00:00.000", Convert.normalizeRa("12"));
		assertEquals(" 00:00:45.500", Convert.normalizeRa("45.5"));
		assertEquals("-05:00:00.000", Convert.normalizeDec("-5"));
	}

	@Test
	public void boundsAreInclusive() throws Exception {
		// Both limits are inclusive: exactly MAX_MILLISECS_RA passes, while one more or any
		// negative value fails.
		assertEquals(" 23:59:59.999", Convert.normalizeRa("23:59:59.999"));
		assertTrue(Convert.isValidRA(Convert.MAX_MILLISECS_RA));
		assertFalse(Convert.isValidRA(Convert.MAX_MILLISECS_RA + 1));
		assertFalse(Convert.isValidRA(-1));
		assertEquals("-90:00:00.000", Convert.normalizeDec("-90:00:00"));
		assertTrue(Convert.isValidDec(-Convert.MAX_MILLISECS_DEC));
		assertFalse(Convert.isValidDec(Convert.MAX_MILLISECS_DEC + 1));
	}

	@Test
	public void badFieldsAreRejected() throws Exception {
		// Each input must throw InvalidCoordException, so reaching fail means it was wrongly
		// accepted.
		for (String ra : new String[] { "24:00:00", "12:60:00", "-01:00:00", "1234567" }) {
			try {
				Convert.normalizeRa(ra);
				fail(ra);
			} catch (InvalidCoordException expected) {
			}
		}
		// 90:00:00.001 is one millisecond past the pole.
		for (String dec : new String[] { "90:00:00.001", "91:00:00", "10:00:60" }) {
			try {
				Convert.normalizeDec(dec);
				fail(dec);
			} catch (InvalidCoordException expected) {
			}
		}
		try {
			// 360 degrees is 24 hours, just outside the accepted range.
			Convert.degToHHMMSS(360.0);
			fail();
		} catch (InvalidCoordException expected) {
		}
	}

	/**
	 * A non-digit surfaces as NumberFormatException rather than InvalidCoordException.
	 */
	@Test(expected = NumberFormatException.class)
	public void nonNumberIsRejected() throws Exception {
		Convert.normalizeRa("12:3x:00");
	}

	@Test
	public void formattingHelpers() throws Exception {
		assertEquals(" 01:01:01.000", Convert.secToHHMMSS(3661));
		// Hours are not capped at 24: 360000 s is 100 hours, which widens the hour field.
		assertEquals(" 100:00:00.000", Convert.secToHHMMSS(360000));
		// 3723004 ms is 1 h 2 m 3 s 4 ms, written with no separators and no leading space.
		assertEquals("010203.004", Convert.convertToXXMMSS(3723004));
		assertEquals("-1000000.000", Convert.convertToXXMMSS(-360000000L));
		// Ties round away from zero: -1.25 becomes -1.3 and 1.5 becomes 2.0.
		assertEquals(-1.3, Convert.round(-1.25, 1), 0);
		assertEquals(2.0, Convert.round(1.5, 0), 0);
	}
}
