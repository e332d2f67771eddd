package alma.common.sourcecatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An implementation of the Source interface that wraps a collection of measurements
 * present in the input collection.
 */
public class SimpleSource implements Source {
	/**
	 * Read-only copy of the measurements; it is never empty, because the constructor rejects empty
	 * input.
	 */
	private final Collection<Measurement> measurements;
	
	/**
	 * Create a source from the input collection of measurements.
	 * @param measurements
	 */
	public SimpleSource(Collection<Measurement> measurements) {
		super();
		
		// Empty input is rejected so that getFormattedName and getNames can always read the first
		// measurement.
		if (measurements == null || measurements.isEmpty())
			throw new IllegalArgumentException("SimpleSource must have measurements to wrap");
		
		// Copying first means later changes to the caller's collection do not show through this
		// source.
		Collection<Measurement> c = new ArrayList<Measurement>();
		c.addAll(measurements);
		
		// wrap
		this.measurements = Collections.unmodifiableCollection(c);
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.Source#getFormattedName()
	 */
	@Override
	public String getFormattedName() {
		// Taken from the first measurement in iteration order; the Source contract keeps the
		// formatted name equal across all measurements.
		return measurements.iterator().next().getFormattedName();
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.Source#getNames()
	 */
	@Override
	public List<String> getNames() {
		return measurements.iterator().next().getNames();
	}

	/* (non-Javadoc)
	 * @see alma.common.sourcecatalog.Source#getMeasurements()
	 */
	@Override
	public Collection<Measurement> getMeasurements() {
		return measurements;
	}

}
