package alma.common.sourcecatalog;

/**
 * A catalog listed in the source catalog.
 * @see CatalogAccess#listCatalogs()
 */
public interface Catalog {
	/**
	 * Returns the Catalog's ID
	 * @return the ID
	 */
	public int getId();
	
	/**
	 * Returns the Catalog's human readable name
	 * @return the name
	 */
	public String getName();
}
