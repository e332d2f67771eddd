package alma.common.sourcecatalog;

/**
 * A source type listed in the source catalog.
 * @see CatalogAccess#listTypes()
 */
public interface SourceType {
	/**
	 * Returns the type's ID
	 * @return the ID
	 */
	public Integer getId();
	
	/**
	 * Returns the type's human readable name
	 * @return the name
	 */
	public String getName();
}
