/*
 * Checks a DES helper against the JDK's own cipher, then walks a property store through its modes
 * to see which calls each state refuses.
 */
package derek.util.protect;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ProtectTest
{
  @Test
  public void desRoundTrip()
    throws Exception
  {
    DesCipher des = new DesCipher();
    des.generateKey();
    // The key text must split on colons into algorithm, format and base64 key bytes. Those bytes
    // build a separate JDK DES cipher, so the helper's output is checked without its own
    // decryption.
    String[] spec = des.getKey().split(":");
    assertEquals("DES", spec[0]);
    assertEquals("RAW", spec[1]);
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(spec[2]), "DES"));
    // encrypt returns base64 text, so it is decoded before doFinal.
    byte[] encrypted = Base64.getDecoder().decode(des.encrypt("licence text"));
    assertEquals("licence text", new String(cipher.doFinal(encrypted), UTF_8));
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The buffer is read only after try-with-resources has closed the stream, so anything written
    // on close is included.
    try (OutputStream os = des.getEncryptingStream(buf)) {
      os.write("streamed text".getBytes(UTF_8));
    }
    assertEquals("streamed text", new String(cipher.doFinal(buf.toByteArray()), UTF_8));
  }

  @Test
  public void propertyStoreModes()
  {
    PropertyStore store = new PropertyStore();
    // With no mode set, reads are refused.
    assertThrows(IllegalArgumentException.class, () -> store.getProperty("k"));
    store.setMode(2);
    store.setProperty("k", "v");
    // While mode 2 is open the mode cannot change; close has to come first.
    assertThrows(IllegalStateException.class, () -> store.setMode(1));
    store.close();
    store.setMode(1);
    assertEquals("v", store.getProperty("k"));
    // Mode 1 refuses writes, and a second close with nothing open is refused.
    assertThrows(IllegalArgumentException.class, () -> store.setProperty("k", "w"));
    store.close();
    assertThrows(IllegalArgumentException.class, store::close);
  }
}
