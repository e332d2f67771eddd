-- The source catalogue's schema. Angles are in degrees, frequency in Hz, flux in Jy and dates
-- in UTC.

CREATE TABLE catalogue (
	id INTEGER PRIMARY KEY,
	name VARCHAR(255) NOT NULL
);

CREATE TABLE source_type (
	id INTEGER PRIMARY KEY,
	name VARCHAR(255) NOT NULL
);

CREATE TABLE source (
	id INTEGER PRIMARY KEY,
	formatted_name VARCHAR(255) NOT NULL
);

CREATE TABLE measurement (
	id INTEGER PRIMARY KEY,
	catalogue_id INTEGER NOT NULL REFERENCES catalogue (id),
	source_id INTEGER NOT NULL REFERENCES source (id),
	ra DOUBLE PRECISION,
	ra_uncertainty DOUBLE PRECISION,
	declination DOUBLE PRECISION,
	dec_uncertainty DOUBLE PRECISION,
	frequency DOUBLE PRECISION,
	flux DOUBLE PRECISION,
	flux_uncertainty DOUBLE PRECISION,
	polarization_degree DOUBLE PRECISION,
	polarization_degree_uncertainty DOUBLE PRECISION,
	polarization_angle DOUBLE PRECISION,
	polarization_angle_uncertainty DOUBLE PRECISION,
	date_observed TIMESTAMP,
	uv_min DOUBLE PRECISION,
	uv_max DOUBLE PRECISION
);

CREATE TABLE measurement_name (
	measurement_id INTEGER NOT NULL REFERENCES measurement (id),
	name VARCHAR(255) NOT NULL
);
