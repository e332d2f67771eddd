package alma.common.sourcecatalog;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BiFunction;

/**
 * An implementation of the CatalogAccess interface over a JDBC connection to a database loaded
 * with the schema in sourcecatalog.sql. Dates are stored as UTC.
 */
public class JdbcCatalogAccess implements CatalogAccess {
	/**
	 * The names a caller may sort by, each with the column it stands for.
	 */
	private static final Map<String, String> SORT_COLUMNS = new LinkedHashMap<String, String>();
	static {
		// This map is the only way a sort name reaches the SQL text. Its keys, in this order, are
		// what listSortFields returns.
		SORT_COLUMNS.put("id", "m.id");
		SORT_COLUMNS.put("catalogueId", "m.catalogue_id");
		SORT_COLUMNS.put("sourceId", "m.source_id");
		SORT_COLUMNS.put("formattedName", "s.formatted_name");
		SORT_COLUMNS.put("ra", "m.ra");
		SORT_COLUMNS.put("dec", "m.declination");
		SORT_COLUMNS.put("frequency", "m.frequency");
		SORT_COLUMNS.put("flux", "m.flux");
		SORT_COLUMNS.put("polarizationDegree", "m.polarization_degree");
		SORT_COLUMNS.put("polarizationAngle", "m.polarization_angle");
		SORT_COLUMNS.put("dateObserved", "m.date_observed");
		SORT_COLUMNS.put("uvMin", "m.uv_min");
		SORT_COLUMNS.put("uvMax", "m.uv_max");
	}

	/**
	 * One row a measurement and name; the rows of one measurement follow each other, because
	 * every ORDER BY ends in m.id.
	 */
	private static final String SELECT = "SELECT m.*, s.formatted_name, n.name FROM measurement m"
			+ " JOIN source s ON s.id = m.source_id"
			+ " LEFT JOIN measurement_name n ON n.measurement_id = m.id";

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private final Connection connection;

	/**
	 * Create an access over the given connection, which the caller keeps and closes.
	 * @param connection A connection to a database loaded with sourcecatalog.sql.
	 */
	public JdbcCatalogAccess(Connection connection) {
		super();
		this.connection = connection;
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.CatalogAccess#query(alma.common.sourcecatalog.SourceCatalogQueryParameters)
	 */
	@Override
	public List<Measurement> query(SourceCatalogQueryParameters parameters) throws IOException, IllegalArgumentException {
		// "1 = 1" lets every constraint below start with AND, whichever of them are set.
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<Object> values = new ArrayList<Object>();
		// Case-insensitive substring match on any of the measurement's names. EXISTS keeps every
		// name of a matching measurement in the result, not only the one that matched.
		if (parameters.hasName()) {
			where.append(" AND EXISTS (SELECT 1 FROM measurement_name q WHERE q.measurement_id = m.id"
					+ " AND POSITION(? IN LOWER(q.name)) > 0)");
			values.add(parameters.getName().toLowerCase());
		}
		boolean cone = parameters.hasRightAscension();
		// All three of right ascension, declination and radius are set, or none; a partial cone is
		// rejected before any SQL runs.
		if (parameters.hasDeclination() != cone || parameters.hasRadius() != cone) {
			throw new IllegalArgumentException("Right ascension, declination and radius go together");
		}
		if (cone) {
			// Haversine: the great-circle distance is within the radius, also across RA 0/360.
			where.append(" AND POWER(SIN(RADIANS(m.declination - ?) / 2), 2) + COS(RADIANS(m.declination))"
					+ " * COS(RADIANS(?)) * POWER(SIN(RADIANS(m.ra - ?) / 2), 2) <= ?");
			// The values follow the order of the ? marks: declination, declination, right
			// ascension, threshold.
			values.add(parameters.getDeclination());
			values.add(parameters.getDeclination());
			values.add(parameters.getRightAscension());
			// The threshold is sin²(radius/2), the haversine of the radius, so no arcsine is
			// needed in SQL. For example, radius 1° gives sin²(0.5°) ≈ 7.615e-5. A negative radius
			// acts like its absolute value.
			values.add(Math.pow(Math.sin(Math.toRadians(parameters.getRadius()) / 2), 2));
		}
		if (parameters.hasMinFlux()) {
			where.append(" AND m.flux >= ?");
			values.add(parameters.getMinFlux());
		}
		if (parameters.hasMaxFlux()) {
			where.append(" AND m.flux <= ?");
			values.add(parameters.getMaxFlux());
		}
		if (parameters.hasMinFrequency()) {
			where.append(" AND m.frequency >= ?");
			values.add(parameters.getMinFrequency());
		}
		if (parameters.hasMaxFrequency()) {
			where.append(" AND m.frequency <= ?");
			values.add(parameters.getMaxFrequency());
		}
		if (parameters.hasEarliestObservation()) {
			where.append(" AND m.date_observed >= ?");
			values.add(parameters.getEarliestObservation());
		}
		if (parameters.hasLatestObservation()) {
			where.append(" AND m.date_observed <= ?");
			values.add(parameters.getLatestObservation());
		}
		String order = "";
		if (parameters.hasSortBy()) {
			// A name that is not a key of SORT_COLUMNS is rejected, so caller text never reaches
			// ORDER BY.
			String column = SORT_COLUMNS.get(parameters.getSortBy());
			if (column == null) {
				throw new IllegalArgumentException("Cannot sort by " + parameters.getSortBy());
			}
			// The trailing ", " is needed because select appends m.id, which keeps ties, and each
			// measurement's rows, together.
			order = column + (parameters.getSortAscending() ? " ASC, " : " DESC, ");
		}
		List<Measurement> measurements = select(where.toString(), values, order);
		// A null maxSources means no limit.
		if (parameters.getMaxSources() == null) {
			return measurements;
		}
		// Keep the measurements of the first maxSources distinct sources in the result's order.
		List<Measurement> result = new ArrayList<Measurement>();
		Set<Integer> sources = new HashSet<Integer>();
		for (Measurement m : measurements) {
			// A measurement is kept if its source is already counted or there is room for a new
			// source. For example, flux descending gives measurements 4, 3, 1, 2, 5 of sources 3,
			// 2, 1, 1, 4; with maxSources 3, measurement 5 is dropped. A limit of 0 or less keeps
			// nothing.
			if (sources.contains(m.getSourceId()) || sources.size() < parameters.getMaxSources()) {
				sources.add(m.getSourceId());
				result.add(m);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.CatalogAccess#getSource(java.lang.Integer)
	 */
	@Override
	public Source getSource(Integer sourceId) throws IOException {
		// With no sort column, measurements come in m.id order. An unknown id gives an empty list
		// here.
		return new SimpleSource(select(" WHERE m.source_id = ?", Arrays.<Object>asList(sourceId), ""));
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.CatalogAccess#listTypes()
	 */
	@Override
	public Collection<SourceType> listTypes() throws IOException {
		return list("SELECT id, name FROM source_type ORDER BY id", SimpleSourceType::new);
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.CatalogAccess#listCatalogs()
	 */
	@Override
	public Collection<Catalog> listCatalogs() throws IOException {
		return list("SELECT id, name FROM catalogue ORDER BY id", SimpleCatalog::new);
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.CatalogAccess#listSortFields()
	 */
	@Override
	public Collection<String> listSortFields() throws IOException {
		// A copy, so callers cannot change SORT_COLUMNS.
		return new ArrayList<String>(SORT_COLUMNS.keySet());
	}

	/**
	 * Reads the id and name of each row of a listing.
	 * @param sql The listing's query.
	 * @param row Makes a listed item from an id and a name.
	 * @return The items, in the query's order.
	 * @throws IOException If the query fails.
	 */
	private <T> List<T> list(String sql, BiFunction<Integer, String, T> row) throws IOException {
		List<T> rows = new ArrayList<T>();
		try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				rows.add(row.apply(rs.getInt("id"), rs.getString("name")));
			}
		} catch (SQLException e) {
			// SQL failures surface as IOException, as the CatalogAccess methods declare.
			throw new IOException(e);
		}
		return rows;
	}

	/**
	 * Runs the measurement query with the given constraints and values, in the given order.
	 * @param where The WHERE clause, with a ? for each value.
	 * @param values The values, in the order of their ? marks.
	 * @param order Sort columns to put before m.id, each followed by ", ", or "".
	 * @return The measurements, each with all its names.
	 * @throws IOException If the query fails.
	 */
	private List<Measurement> select(String where, List<Object> values, String order) throws IOException {
		List<Measurement> measurements = new ArrayList<Measurement>();
		// n.name orders the names within one measurement.
		try (PreparedStatement ps = connection.prepareStatement(SELECT + where + " ORDER BY " + order + "m.id, n.name")) {
			for (int i = 0; i < values.size(); i++) {
				Object value = values.get(i);
				// java.util.Date values, and so Timestamps, are bound through a UTC calendar to
				// match how dates are stored.
				if (value instanceof Date) {
					ps.setTimestamp(i + 1, new Timestamp(((Date) value).getTime()), Calendar.getInstance(UTC));
				} else {
					ps.setObject(i + 1, value);
				}
			}
			try (ResultSet rs = ps.executeQuery()) {
				SimpleMeasurement last = null;
				while (rs.next()) {
					// A new measurement starts whenever the id changes. This relies on every ORDER
					// BY ending in m.id.
					if (last == null || last.id != rs.getInt("id")) {
						last = new SimpleMeasurement(rs);
						measurements.add(last);
					}
					// The LEFT JOIN gives one row with a null name for a measurement without
					// names; that leaves its list empty.
					if (rs.getString("name") != null) {
						last.names.add(rs.getString("name"));
					}
				}
			}
		} catch (SQLException e) {
			throw new IOException(e);
		}
		return measurements;
	}

	/**
	 * A measurement read from a row of the measurement query.
	 */
	private static class SimpleMeasurement implements Measurement {
		private final Integer id, catalogueId, sourceId;
		private final Double ra, raUncertainty, dec, decUncertainty, frequency, flux, fluxUncertainty,
				polarizationDegree, polarizationDegreeUncertainty, polarizationAngle,
				polarizationAngleUncertainty, uvMin, uvMax;
		private final Date dateObserved;
		private final String formattedName;
		/**
		 * Filled by select after construction; getNames returns this same list.
		 */
		private final List<String> names = new ArrayList<String>();

		/**
		 * getInt returns 0 for SQL NULL, so the three ids are never null. The Double columns use
		 * getObject so that NULL stays null.
		 */
		SimpleMeasurement(ResultSet rs) throws SQLException {
			id = rs.getInt("id");
			catalogueId = rs.getInt("catalogue_id");
			sourceId = rs.getInt("source_id");
			ra = rs.getObject("ra", Double.class);
			raUncertainty = rs.getObject("ra_uncertainty", Double.class);
			dec = rs.getObject("declination", Double.class);
			decUncertainty = rs.getObject("dec_uncertainty", Double.class);
			frequency = rs.getObject("frequency", Double.class);
			flux = rs.getObject("flux", Double.class);
			fluxUncertainty = rs.getObject("flux_uncertainty", Double.class);
			polarizationDegree = rs.getObject("polarization_degree", Double.class);
			polarizationDegreeUncertainty = rs.getObject("polarization_degree_uncertainty", Double.class);
			polarizationAngle = rs.getObject("polarization_angle", Double.class);
			polarizationAngleUncertainty = rs.getObject("polarization_angle_uncertainty", Double.class);
			uvMin = rs.getObject("uv_min", Double.class);
			uvMax = rs.getObject("uv_max", Double.class);
			// Read with the same UTC calendar used for writing, so the instant round-trips. A NULL
			// date stays null.
			Timestamp observed = rs.getTimestamp("date_observed", Calendar.getInstance(UTC));
			dateObserved = observed == null ? null : new Date(observed.getTime());
			formattedName = rs.getString("formatted_name");
		}

		@Override
		public Integer getId() {
			return id;
		}

		@Override
		public Integer getCatalogueId() {
			return catalogueId;
		}

		@Override
		public Integer getSourceId() {
			return sourceId;
		}

		@Override
		public Double getRa() {
			return ra;
		}

		@Override
		public Double getRaUncertainty() {
			return raUncertainty;
		}

		@Override
		public Double getDec() {
			return dec;
		}

		@Override
		public Double getDecUncertainty() {
			return decUncertainty;
		}

		@Override
		public Double getFrequency() {
			return frequency;
		}

		@Override
		public Double getFlux() {
			return flux;
		}

		@Override
		public Double getFluxUncertainty() {
			return fluxUncertainty;
		}

		@Override
		public Double getPolarizationDegree() {
			return polarizationDegree;
		}

		@Override
		public Double getPolarizationDegreeUncertainty() {
			return polarizationDegreeUncertainty;
		}

		@Override
		public Double getPolarizationAngle() {
			return polarizationAngle;
		}

		@Override
		public Double getPolarizationAngleUncertainty() {
			return polarizationAngleUncertainty;
		}

		@Override
		public Date getDateObserved() {
			return dateObserved;
		}

		@Override
		public List<String> getNames() {
			return names;
		}

		@Override
		public String getFormattedName() {
			return formattedName;
		}

		@Override
		public Double getUvMin() {
			return uvMin;
		}

		@Override
		public Double getUvMax() {
			return uvMax;
		}
	}

	/**
	 * A catalogue read from the catalogue table.
	 */
	private static class SimpleCatalog implements Catalog {
		private final int id;
		private final String name;

		SimpleCatalog(int id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	/**
	 * A source type read from the source_type table.
	 */
	private static class SimpleSourceType implements SourceType {
		private final Integer id;
		private final String name;

		SimpleSourceType(Integer id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public Integer getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
