/*
 * Runs JdbcCatalogAccess against a fresh in-memory H2 database built before each test. load
 * inserts two catalogues, two types, four sources and five measurements: 1 and 2 share source 1 at
 * RA 0.2, 3 sits at RA 359.7 across RA 0, 4 is far away and bright, and 5 has no date and no
 * names. Each test edits the shared parameters field and checks measurement ids through ids, so
 * constraints left set carry into later assertions unless deleted.
 */
package alma.common.sourcecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcCatalogAccessTest {
	/**
	 * Each date is midnight UTC, built by date.
	 */
	private static final Date D2019 = date("2019-01-01"), D2020 = date("2020-01-01"), D2021 = date("2021-06-01"),
			D2022 = date("2022-03-01");

	private Connection connection;
	private CatalogAccess access;
	private SourceCatalogQueryParameters parameters = new SimpleSourceCatalogQueryParameters();

	@Before
	public void load() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/sourcecatalog.sql'");
		insert("catalogue", 1, "Calibrators");
		insert("catalogue", 2, "Survey");
		insert("source_type", 1, "quasar");
		insert("source_type", 2, "galaxy");
		insert("source", 1, "J0000+0030");
		insert("source", 2, "J2358-0024");
		insert("source", 3, "J1230+1224");
		insert("source", 4, "J0500-3000");
		// Fluxes are 1.0, 0.5, 2.0, 10.0 and 0.1 for ids 1 to 5; the expectations below are traced
		// from these.
		measurement(1, 1, 1, 0.2, 0.5, 100e9, 1.0, D2020, "J0000+0030", "PKS Zero");
		measurement(2, 2, 1, 0.2, 0.5, 300e9, 0.5, D2021, "J0000+0030");
		measurement(3, 1, 2, 359.7, -0.4, 100e9, 2.0, D2019, "J2358-0024");
		measurement(4, 1, 3, 187.7, 12.4, 230e9, 10.0, D2022, "Virgo A");
		measurement(5, 2, 4, 75.0, -30.0, 90e9, 0.1, null);
		access = new JdbcCatalogAccess(connection);
	}

	@After
	public void close() throws Exception {
		connection.close();
	}

	@Test
	public void queryTakesEachConstraint() throws Exception {
		parameters.setName("virgo");
		// The query lowercases both sides, so "virgo" matches "Virgo A".
		assertEquals(Arrays.asList(4), ids());
		parameters.setName("0030");
		assertEquals(Arrays.asList(1, 2), ids());
		parameters.setName("pks");
		// Names come back ordered by name, so "J0000+0030" precedes "PKS Zero".
		assertEquals(Arrays.asList("J0000+0030", "PKS Zero"), access.query(parameters).get(0).getNames());
		parameters.deleteName();

		parameters.setMinFlux(1.0);
		// The bound is inclusive: flux 1.0 (id 1) passes along with 2.0 and 10.0.
		assertEquals(Arrays.asList(1, 3, 4), ids());
		parameters.setMaxFrequency(100e9);
		// Frequency at most 100e9 drops id 4 at 230e9; ids 1 and 3 sit exactly at 100e9.
		assertEquals(Arrays.asList(1, 3), ids());
		parameters.deleteMinFlux();
		parameters.deleteMaxFrequency();
		parameters.setMaxFlux(1.0);
		assertEquals(Arrays.asList(1, 2, 5), ids());
		parameters.deleteMaxFlux();
		parameters.setMinFrequency(230e9);
		assertEquals(Arrays.asList(2, 4), ids());
		parameters.deleteMinFrequency();

		parameters.setEarliestObservation(D2021);
		// Id 2 is observed exactly on D2021 and passes; id 5 has a null date, which no SQL
		// comparison accepts.
		assertEquals(Arrays.asList(2, 4), ids());
		parameters.setEarliestObservation(null);
		parameters.setLatestObservation(D2020);
		assertEquals(Arrays.asList(1, 3), ids());
	}

	@Test
	public void coneCrossesRaZero() throws Exception {
		parameters.setRightAscension(359.9);
		parameters.setDeclination(0);
		parameters.setRadius(1);
		// Traced: id 3 is 0.2 deg in RA and 0.4 in Dec from the centre, about 0.45 deg; ids 1 and
		// 2 are 0.3 deg away in RA across 0/360 and 0.5 in Dec, about 0.58 deg.
		assertEquals(Arrays.asList(1, 2, 3), ids());
		parameters.setRadius(0.5);
		// So radius 0.5 keeps only id 3.
		assertEquals(Arrays.asList(3), ids());
		parameters.setRightAscension(0.3);
		parameters.setDeclination(0.3);
		// With the centre at 0.3, 0.3 and radius still 0.5, ids 1 and 2 are about 0.22 deg away
		// while id 3 is about 0.92 deg away.
		assertEquals(Arrays.asList(1, 2), ids());
	}

	@Test
	public void sortsBothWaysAndCountsSources() throws Exception {
		parameters.setSortBy("flux");
		assertEquals(Arrays.asList(5, 2, 1, 3, 4), ids());
		parameters.setSortAscending(false);
		assertEquals(Arrays.asList(4, 3, 1, 2, 5), ids());
		parameters.setMaxSources(3);
		// Descending order visits sources 3, 2, 1, 1, 4; id 2 stays because source 1 is already
		// counted, and id 5 would be a fourth source.
		assertEquals(Arrays.asList(4, 3, 1, 2), ids());
	}

	@Test
	public void rejectsPartialConeAndUnknownSortField() throws Exception {
		parameters.setRightAscension(10);
		parameters.setDeclination(10);
		try {
			access.query(parameters);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// A fresh object clears the partial cone so the second check reaches the sort lookup.
		parameters = new SimpleSourceCatalogQueryParameters();
		// Any name missing from the sort map is refused before SQL is built, including one
		// carrying SQL text.
		parameters.setSortBy("flux; DROP TABLE measurement");
		try {
			access.query(parameters);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void getSourceGroupsItsMeasurements() throws Exception {
		Source source = access.getSource(1);
		assertEquals("J0000+0030", source.getFormattedName());
		List<Integer> ids = new ArrayList<Integer>();
		for (Measurement m : source.getMeasurements()) {
			ids.add(m.getId());
		}
		assertEquals(Arrays.asList(1, 2), ids);
		Measurement first = source.getMeasurements().iterator().next();
		assertEquals(D2020, first.getDateObserved());
		assertEquals(1.0, first.getFlux(), 0);
		assertEquals(0.5, first.getDec(), 0);
		// Source 4 has only id 5, inserted without date, uncertainty or names; the left join
		// yields a null name, which is skipped, so names stay empty.
		Measurement undated = access.getSource(4).getMeasurements().iterator().next();
		assertNull(undated.getDateObserved());
		assertNull(undated.getFluxUncertainty());
		assertTrue(undated.getNames().isEmpty());
		try {
			access.getSource(99);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void listings() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Catalog c : access.listCatalogs()) {
			names.add(c.getId() + " " + c.getName());
		}
		for (SourceType t : access.listTypes()) {
			names.add(t.getId() + " " + t.getName());
		}
		assertEquals(Arrays.asList("1 Calibrators", "2 Survey", "1 quasar", "2 galaxy"), names);
		assertTrue(access.listSortFields().containsAll(Arrays.asList("ra", "dec", "flux", "frequency", "dateObserved")));
	}

	@Test(expected = IOException.class)
	public void databaseErrorIsIOException() throws Exception {
		// A closed connection makes the statement fail, and list rethrows the SQLException as
		// IOException.
		connection.close();
		access.listCatalogs();
	}

	private List<Integer> ids() throws IOException {
		List<Integer> ids = new ArrayList<Integer>();
		for (Measurement m : access.query(parameters)) {
			ids.add(m.getId());
		}
		return ids;
	}

	private void measurement(int id, int catalogueId, int sourceId, double ra, double dec, double frequency,
			double flux, Date observed, String... names) throws Exception {
		// Only eight columns are given, so the rest take whatever the schema gives them.
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO measurement (id, catalogue_id,"
				+ " source_id, ra, declination, frequency, flux, date_observed) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
			Object[] values = { id, catalogueId, sourceId, ra, dec, frequency, flux };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			// A null date is bound as a null timestamp; otherwise the UTC calendar matches the one
			// JdbcCatalogAccess reads with.
			ps.setTimestamp(8, observed == null ? null : new Timestamp(observed.getTime()),
					Calendar.getInstance(TimeZone.getTimeZone("UTC")));
			ps.execute();
		}
		for (String name : names) {
			// Names go in after their measurement row, one row per name.
			insert("measurement_name", id, name);
		}
	}

	private void insert(String table, int id, String name) throws Exception {
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)")) {
			ps.setInt(1, id);
			ps.setString(2, name);
			ps.execute();
		}
	}

	private static Date date(String day) {
		return Date.from(Instant.parse(day + "T00:00:00Z"));
	}
}
