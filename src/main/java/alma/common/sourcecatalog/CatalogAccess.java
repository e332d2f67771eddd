package alma.common.sourcecatalog;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * The interface to the ALMA source catalog.
 */
public interface CatalogAccess {
	/**
	 * Execute a source catalog query.
	 * @param parameters
	 * @return The query result.
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public List<Measurement> query(SourceCatalogQueryParameters parameters) throws IOException, IllegalArgumentException;
	
	/**
	 * Get all available measurements for the source with the given id.
	 * @param sourceId
	 * @return the source
	 * @throws IOException
	 */
	Source getSource(Integer sourceId) throws IOException;
	
	/**
	 * List the types.
	 * @return the types
	 * @throws IOException
	 * @see SourceType#getName()
	 */
	public Collection<SourceType> listTypes() throws IOException;
	
	/**
	 * List the catalogs.
	 * @return The catalogs
	 * @throws IOException
	 * @see Catalog#getName()
	 */
	public Collection<Catalog> listCatalogs() throws IOException;
	
	/**
	 * List the fields the user is allowed to sort the query result with.
	 * @return The fields
	 * @throws IOException
	 */
	public Collection<String> listSortFields() throws IOException;
}
