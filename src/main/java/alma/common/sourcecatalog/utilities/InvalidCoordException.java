/*
 * Checked exception that Convert throws when coordinate strings or values break their bounds or
 * format.
 */
package alma.common.sourcecatalog.utilities;

public class InvalidCoordException extends Exception {
  private static final long serialVersionUID = 1324631450823609361L;
  public InvalidCoordException() { }
  public InvalidCoordException(String msg) { super(msg); }
}
