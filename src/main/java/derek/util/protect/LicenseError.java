/*
 * Checked exception whose message is a short error code string.
 */
package derek.util.protect;

public final class LicenseError
  extends Exception
{
  private static final long serialVersionUID = 1L;

  public LicenseError(String code)
  {
    super(code);
  }
}
