package alma.common.sourcecatalog;

import java.util.Collection;
import java.util.List;

/**
 * A source in the source catalog.  Each of the source's measurement will include matches
 * for all original query constraints, along with other measurements of this source from
 * other catalogs or different frequency/flux/time.
 */

public interface Source {
	/**
	 * Return a formated source name, which is the same as the formatted name in all the source's measurements.
	 * @return formatted name
	 */
	public String getFormattedName();
	
	/**
	 * Return the names present the source's measurements
	 * @return the names
	 * @see alma.common.sourcecatalog.Measurement#getNames()
	 */
	public List<String> getNames();
	
	/**
	 * Returns a collection of measurements associated with this source, in no particular order.
	 * @return the measurements
	 */
	public Collection<Measurement> getMeasurements();
}
