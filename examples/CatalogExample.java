/*
 * Builds a throwaway catalogue in an in-memory H2 database and prints what JdbcCatalogAccess
 * returns for it. main loads the schema script, fills catalogue, source_type, source, measurement
 * and measurement_name rows through the insert helper, then hands the same open connection to
 * JdbcCatalogAccess. The listings run first, then a cone query with a frequency floor sorted by
 * flux, then one source with its measurements, each measurement printed by print. Everything
 * happens inside one try-with-resources, so the access object must not be used after the
 * connection closes.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

import alma.common.sourcecatalog.Catalog;
import alma.common.sourcecatalog.CatalogAccess;
import alma.common.sourcecatalog.JdbcCatalogAccess;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.SimpleSourceCatalogQueryParameters;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.SourceCatalogQueryParameters;
import alma.common.sourcecatalog.SourceType;
import alma.common.sourcecatalog.utilities.Convert;

/**
 * Loads a small catalogue into an in-memory H2 database, then lists, queries and looks it up
 * through JdbcCatalogAccess.
 */
public class CatalogExample {
	public static void main(String[] args) throws Exception {
		// An unnamed H2 in-memory URL gives a private database that disappears when this
		// connection closes, so each run starts empty.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:")) {
			// The tables must exist before any insert, so the schema script runs first on the same
			// connection.
			connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/sourcecatalog.sql'");
			insert(connection, "INSERT INTO catalogue VALUES (?, ?)", 1, "Calibrators");
			insert(connection, "INSERT INTO catalogue VALUES (?, ?)", 2, "Survey");
			insert(connection, "INSERT INTO source_type VALUES (?, ?)", 1, "quasar");
			insert(connection, "INSERT INTO source_type VALUES (?, ?)", 2, "radio galaxy");
			insert(connection, "INSERT INTO source VALUES (?, ?)", 1, "J1229+0203");
			insert(connection, "INSERT INTO source VALUES (?, ?)", 2, "J1256-0547");
			insert(connection, "INSERT INTO source VALUES (?, ?)", 3, "J0522-3627");
			// Naming the columns lets the uncertainty, polarization and uv columns keep whatever
			// the schema gives rows that omit them.
			String measurement = "INSERT INTO measurement (id, catalogue_id, source_id, ra, declination,"
					+ " frequency, flux, flux_uncertainty, date_observed) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			// Values follow the column list: measurement 1 is in catalogue 1 for source 1, at
			// 91.5e9 Hz with 8.6 Jy; print later shows 91.5e9 / 1e9 = 91.5 GHz.
			insert(connection, measurement, 1, 1, 1, 187.27792, 2.05239, 91.5e9, 8.6, 0.4, Instant.parse("2024-03-01T00:00:00Z"));
			insert(connection, measurement, 2, 2, 1, 187.27792, 2.05239, 343.5e9, 3.9, 0.2, Instant.parse("2024-05-12T06:30:00Z"));
			insert(connection, measurement, 3, 1, 2, 194.04653, -5.78931, 103.5e9, 12.1, 0.6, Instant.parse("2024-04-20T00:00:00Z"));
			insert(connection, measurement, 4, 2, 3, 80.74160, -36.45857, 91.5e9, 4.2, 0.2, Instant.parse("2024-02-02T00:00:00Z"));
			String name = "INSERT INTO measurement_name VALUES (?, ?)";
			// Measurement 1 gets two names, which the access folds into one Measurement with both
			// names rather than two results.
			insert(connection, name, 1, "3C273");
			insert(connection, name, 1, "J1229+0203");
			insert(connection, name, 2, "3C273");
			insert(connection, name, 3, "3C279");
			insert(connection, name, 4, "PKS 0521-365");

			// The access does not close the connection; the surrounding try does.
			CatalogAccess access = new JdbcCatalogAccess(connection);
			for (Catalog c : access.listCatalogs()) {
				System.out.println("Catalogue " + c.getId() + ": " + c.getName());
			}
			for (SourceType t : access.listTypes()) {
				System.out.println("Type " + t.getId() + ": " + t.getName());
			}
			System.out.println("Sort fields: " + access.listSortFields());

			SourceCatalogQueryParameters parameters = new SimpleSourceCatalogQueryParameters();
			parameters.setRightAscension(Convert.HHMMSSToDeg("12:29:06.7"));
			parameters.setDeclination(Convert.DDMMSSToDeg("+02:03:08.6"));
			parameters.setRadius(12);
			// All four measurements (91.5, 343.5, 103.5 and 91.5 GHz) pass this floor, so only the
			// cone can drop rows here.
			parameters.setMinFrequency(90e9);
			// The sort name must be a key of the access's sort map, or query throws
			// IllegalArgumentException.
			parameters.setSortBy("flux");
			parameters.setSortAscending(false);
			System.out.println("Within 12 degrees of 12:29:06.7 +02:03:08.6, brightest first:");
			for (Measurement m : access.query(parameters)) {
				print(m);
			}

			// Source 1 has measurements 1 and 2, so both are printed under it.
			Source source = access.getSource(1);
			System.out.println("Source " + source.getFormattedName() + " " + source.getNames() + ":");
			for (Measurement m : source.getMeasurements()) {
				print(m);
			}
		}
	}

	/**
	 * The observation date is printed through Instant, so it appears in UTC whatever the local
	 * time zone.
	 */
	private static void print(Measurement m) throws Exception {
		System.out.println("  " + m.getFormattedName() + " " + m.getNames() + " RA" + Convert.degToHHMMSS(m.getRa())
				+ " Dec " + Convert.degToDDMMSS(m.getDec()) + " " + m.getFlux() + " Jy at " + m.getFrequency() / 1e9
				+ " GHz, catalogue " + m.getCatalogueId() + ", observed " + m.getDateObserved().toInstant());
	}

	/**
	 * Binds each value to the parameter of the same position, counting from 1 as JDBC requires.
	 */
	private static void insert(Connection connection, String sql, Object... values) throws Exception {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// Instants are bound with a UTC calendar so the stored wall time is UTC, the same
				// calendar JdbcCatalogAccess reads with.
				if (values[i] instanceof Instant) {
					// Dates are stored as UTC.
					ps.setTimestamp(i + 1, Timestamp.from((Instant) values[i]), Calendar.getInstance(TimeZone.getTimeZone("UTC")));
				} else {
					ps.setObject(i + 1, values[i]);
				}
			}
			// The statement is closed by the try after each row, so every call prepares afresh.
			ps.execute();
		}
	}
}
