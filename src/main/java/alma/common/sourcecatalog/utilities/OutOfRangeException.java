/*
 * Checked exception that Convert's millisecond-to-string conversions declare for values outside
 * their range.
 */
package alma.common.sourcecatalog.utilities;

public class OutOfRangeException extends Exception {
  private static final long serialVersionUID = 3643123487819748210L;
  public OutOfRangeException() { }
  public OutOfRangeException(String msg) { super(msg); }
}
