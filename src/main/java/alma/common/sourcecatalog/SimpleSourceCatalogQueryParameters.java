/*
 * Holds the optional filters, sort choice and source limit that JdbcCatalogAccess.query reads.
 * Each double filter is a value plus a boolean flag, since a primitive cannot be null; the
 * Integer, String and Date fields count as unset when null. A setter stores its value and turns
 * the flag on; a delete method only turns the flag off. No setter checks its input:
 * JdbcCatalogAccess rejects a partial cone and an unknown sort name when the query runs.
 */
package alma.common.sourcecatalog;

import java.util.Date;

/**
 * A plain implementation of SourceCatalogQueryParameters. Every optional field starts unset;
 * the sort direction starts ascending.
 */
public class SimpleSourceCatalogQueryParameters implements SourceCatalogQueryParameters {
	/**
	 * Null means no limit; otherwise query keeps measurements of only this many distinct sources.
	 */
	private Integer maxSources;
	private String name;
	/**
	 * Only read when a sort field is set; query always ends its order with m.id, n.name.
	 */
	private boolean sortAscending = true;
	/**
	 * RA, declination and radius are used only together; query throws if just one or two flags are
	 * on.
	 */
	private double rightAscension;
	private boolean hasRightAscension;
	private double declination;
	private boolean hasDeclination;
	private double radius;
	private boolean hasRadius;
	private double minFlux;
	private boolean hasMinFlux;
	private double maxFlux;
	private boolean hasMaxFlux;
	private double minFrequency;
	private boolean hasMinFrequency;
	private double maxFrequency;
	private boolean hasMaxFrequency;
	private Date earliestObservation;
	private Date latestObservation;
	private String sortBy;

	@Override
	public Integer getMaxSources() {
		return maxSources;
	}

	@Override
	public void setMaxSources(Integer maxResults) {
		this.maxSources = maxResults;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasName() {
		// Name matching in JdbcCatalogAccess is a case-insensitive substring test, so any non-null
		// name, even "", turns the filter on.
		return name != null;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void deleteName() {
		name = null;
	}

	@Override
	public boolean getSortAscending() {
		return sortAscending;
	}

	@Override
	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	@Override
	public double getRightAscension() {
		return rightAscension;
	}

	@Override
	public boolean hasRightAscension() {
		return hasRightAscension;
	}

	@Override
	public void setRightAscension(double rightAscension) {
		this.rightAscension = rightAscension;
		// The flag, not the value, decides whether the constraint applies, so 0 is a usable right
		// ascension.
		hasRightAscension = true;
	}

	@Override
	public void deleteRightAscension() {
		// The old value stays in the field and getRightAscension still returns it; only has...
		// answers false.
		hasRightAscension = false;
	}

	@Override
	public double getDeclination() {
		return declination;
	}

	@Override
	public boolean hasDeclination() {
		return hasDeclination;
	}

	@Override
	public void setDeclination(double declination) {
		this.declination = declination;
		hasDeclination = true;
	}

	@Override
	public void deleteDeclination() {
		hasDeclination = false;
	}

	@Override
	public double getRadius() {
		return radius;
	}

	@Override
	public boolean hasRadius() {
		return hasRadius;
	}

	@Override
	public void setRadius(double radius) {
		this.radius = radius;
		hasRadius = true;
	}

	@Override
	public void deleteRadius() {
		hasRadius = false;
	}

	@Override
	public double getMinFlux() {
		return minFlux;
	}

	@Override
	public boolean hasMinFlux() {
		return hasMinFlux;
	}

	@Override
	public void setMinFlux(double minFlux) {
		this.minFlux = minFlux;
		hasMinFlux = true;
	}

	@Override
	public void deleteMinFlux() {
		hasMinFlux = false;
	}

	@Override
	public double getMaxFlux() {
		return maxFlux;
	}

	@Override
	public boolean hasMaxFlux() {
		return hasMaxFlux;
	}

	@Override
	public void setMaxFlux(double maxFlux) {
		this.maxFlux = maxFlux;
		hasMaxFlux = true;
	}

	@Override
	public void deleteMaxFlux() {
		hasMaxFlux = false;
	}

	@Override
	public double getMinFrequency() {
		return minFrequency;
	}

	@Override
	public boolean hasMinFrequency() {
		return hasMinFrequency;
	}

	@Override
	public void setMinFrequency(double minFrequency) {
		this.minFrequency = minFrequency;
		hasMinFrequency = true;
	}

	@Override
	public void deleteMinFrequency() {
		hasMinFrequency = false;
	}

	@Override
	public double getMaxFrequency() {
		return maxFrequency;
	}

	@Override
	public boolean hasMaxFrequency() {
		return hasMaxFrequency;
	}

	@Override
	public void setMaxFrequency(double maxFrequency) {
		this.maxFrequency = maxFrequency;
		hasMaxFrequency = true;
	}

	@Override
	public void deleteMaxFrequency() {
		hasMaxFrequency = false;
	}

	@Override
	public Date getEarliestObservation() {
		return earliestObservation;
	}

	@Override
	public boolean hasEarliestObservation() {
		// These two dates have no delete method; setting null unsets them.
		return earliestObservation != null;
	}

	@Override
	public void setEarliestObservation(Date minVal) {
		// The Date is stored as given, so later changes by the caller to that Date object also
		// change the filter.
		this.earliestObservation = minVal;
	}

	@Override
	public Date getLatestObservation() {
		return latestObservation;
	}

	@Override
	public boolean hasLatestObservation() {
		return latestObservation != null;
	}

	@Override
	public void setLatestObservation(Date maxVal) {
		this.latestObservation = maxVal;
	}

	@Override
	public String getSortBy() {
		return sortBy;
	}

	@Override
	public boolean hasSortBy() {
		return sortBy != null;
	}

	@Override
	public void setSortBy(String sortBy) {
		// Stored unchecked; query looks it up in its sort map and throws IllegalArgumentException
		// if absent.
		this.sortBy = sortBy;
	}

	@Override
	public void deleteSortBy() {
		sortBy = null;
	}
}
