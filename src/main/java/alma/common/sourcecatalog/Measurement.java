package alma.common.sourcecatalog;

import java.util.Date;
import java.util.List;

/**
 * A source measurement from the source catalog.
 */
public interface Measurement {
	/**
	 * Returns the measurement's ID
	 * @return the ID
	 */
	public Integer getId();
	
	/**
	 * Returns the measurement's catalogue ID
	 * @return the catalogue ID
	 */
	public Integer getCatalogueId();
	
	/**
	 * Returns the ID of the source to which this measurement is linked.
	 * @return the source ID
	 */
	public Integer getSourceId();
	
	/**
	 * Returns the measurement's right ascension (degrees).
	 * @return The right ascension
	 */
	public Double getRa();
	/**
	 * Get the uncertainty (sigma) in the measurement's  right ascension.
	 * @return The uncertainty.
	 */
	public Double getRaUncertainty();
	
	/**
	 * Returns declination (degrees).
	 * @return The declination
	 */
	public Double getDec();
	/**
	 * Get the uncertainty (sigma) in the measurement's Declination.
	 * @return The uncertainty.
	 */
	public Double getDecUncertainty();
	
	/**
	 * Get the frequency (Hz) of the measurement's flux density.
	 * @return The frequency
	 */
	public Double getFrequency();
	/**
	 * Get the measurement's flux.
	 * @return The flux.
	 */
	public Double getFlux();
	/**
	 * Get the uncertainty (sigma) in the measurement's flux.
	 * @return The uncertainty.
	 */
	public Double getFluxUncertainty();
	
	/**
	 * Size of the linear polarization relative to the total flux, between 0 and 1
	 * @return The polarization degree
	 */
	public Double getPolarizationDegree();
	/**
	 * Get the uncertainty (sigma) in the measurement's polarization degree
	 * @return The uncertainty.
	 */
	public Double getPolarizationDegreeUncertainty();
	
	/**
	 * Angle of the linear polarization
	 * @return The polarization angle
	 */
	public Double getPolarizationAngle();
	/**
	 * Get the uncertainty (sigma) in the measurement's polarization angle
	 * @return The uncertainty.
	 */
	public Double getPolarizationAngleUncertainty();
	
	/**
	 * Get the date the measurement was made.
	 * @return The observation date
	 */
	public Date getDateObserved();
	
	/**
	 * Get source names.  The names may be different in each measurement but at
	 * if the names overlap then the measurements are assumed to refer to the
	 * same object.
	 * @return The names
	 */
	public List<String> getNames();
	
	/**
	 * Formatted source name
	 * @return Formatted name
	 * @see alma.common.sourcecatalog.Source#getFormattedName()
	 */
	public String getFormattedName();
	
	/**
	 * Minimum uv distance of the measurement.
	 * @return The minimum uv distance
	 */
	public Double getUvMin();
	/**
	 * Maximum uv distance of the measurement.
	 * @return The maximum uv distance
	 */
	public Double getUvMax();
}
