/*
 * Requests and checks licences through a LicenseClient. Each call builds a fresh client via
 * newClient, configured with the licence.host property, an InstallCheck and this instance's random
 * install string. activate sends a key to the server and returns its answer. registerText decrypts
 * a licence text with the client's public key and requires the result to contain the installation
 * id.
 */
package derek.util.protect;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.util.UUID;

import telnenia.comp.check.InstallCheck;

/**
 * The application's protected store: the console history and the licence route.
 * The licence server is the host (host:port) named by the system property licence.host.
 */
public class Protector
  extends PropertyStore
{
  /**
   * Generated once per Protector instance, so a new instance presents a different install string.
   */
  private final String install = UUID.randomUUID().toString();

  public Protector()
  { }

  private LicenseClient newClient()
  {
    LicenseClient client = new LicenseClient();
    // Falls back to localhost when the licence.host system property is not set.
    client.setHost(System.getProperty("licence.host", "localhost"));
    client.setCheck(new InstallCheck());
    client.setInstall(this.install);
    return client;
  }

  public String activate(String key)
    throws LicenseError
  {
    LicenseClient client = newClient();
    client.setHash(key);
    return client.requestLicense();
  }

  public void registerText(String text)
    throws LicenseError
  {
    try {
      RsaDecryptor decryptor = new RsaDecryptor();
      decryptor.setKeySpec(LicenseClient.PUBLIC_KEY);
      String licence = decryptor.decrypt(text);
      // A decrypted licence that lacks this installation's check code is rejected even though
      // decryption succeeded.
      if (!licence.contains(getInstallId()))
        throw new LicenseError("wrong_installation");
    }
    catch(GeneralSecurityException ex) {
      throw new LicenseError("crypt_exception");
    }
    catch(ParseException ex) {
      throw new LicenseError("invalid_format");
    }
    catch(IOException ex) {
      throw new LicenseError("io_exception");
    }
  }

  public String getInstallId()
    throws LicenseError
  {
    return newClient().getCheckCode();
  }
}
