package derek.util.protect;

/**
 * The application's protected store: the console history and the licence route.
 */
public class Protector
  extends PropertyStore
{
  public Protector()
  { }

  // TEMPORARY (lead): placeholders until the licence route lands
  public String activate(String key)
    throws LicenseError
  {
    throw new LicenseError("pending");
  }

  public void registerText(String text)
    throws LicenseError
  {
    throw new LicenseError("pending");
  }

  public String getInstallId()
    throws LicenseError
  {
    throw new LicenseError("pending");
  }
}
