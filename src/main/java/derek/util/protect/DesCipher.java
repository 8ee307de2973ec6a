/*
 * Stores a DES key as text of the form "algorithm:format:encoded bytes" and uses it to encrypt
 * strings or wrap output streams. A key must be stored first, either by generateKey or by setKey.
 * Each encrypt or getEncryptingStream call then rebuilds the SecretKey from that text through
 * decodeKey, so the string in the key field is the only state. encodeKey and decodeKey are
 * inverses for the "DES:RAW:..." form.
 */
package derek.util.protect;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import telnenia.util.system.ForeignXml;

public final class DesCipher
{
  public static final String ALGORITHM = "DES";
  public static final int KEY_SIZE = 56;

  public static final String FORMAT_RAW = "RAW";

  private String key;

  public DesCipher()
  { }

  private static String encodeKey(Key key)
  {
    // The standard JCE DES keys report format "RAW", so a generated key becomes "DES:RAW:"
    // followed by the sysBase64Encode text of its 8 key bytes.
    return key.getAlgorithm() + ":" + key.getFormat() + ":" + ForeignXml.sysBase64Encode(key.getEncoded());
  }

  private static Key decodeKey(String keySpec)
    throws GeneralSecurityException, ParseException
  {
    // The spec must hold two colons. With none, indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException before any algorithm check.
    int posColon1 = keySpec.indexOf(':');
    final String algorithm = keySpec.substring(0, posColon1);
    if (!algorithm.equals(ALGORITHM))
      throw new IllegalArgumentException("unsupported algorithm " + algorithm);

    int posColon2 = keySpec.indexOf(':', posColon1 + 1);
    final String format = keySpec.substring(posColon1 + 1, posColon2);
    final String base64encoded = keySpec.substring(posColon2 + 1);
    DESKeySpec keySp;
    if (format.equals(FORMAT_RAW)) {
      // DESKeySpec uses the first 8 decoded bytes and throws InvalidKeyException when fewer than 8
      // are present.
      keySp = new DESKeySpec(ForeignXml.sysBase64Decode(base64encoded));
    }
    else
      throw new IllegalArgumentException("unknown format " + format);

    SecretKeyFactory keyFact = SecretKeyFactory.getInstance(algorithm);
    return keyFact.generateSecret(keySp);
  }

  public OutputStream getEncryptingStream(OutputStream os)
    throws IOException, GeneralSecurityException, ParseException
  {
    // The key is decoded again on every call. A null key string fails in decodeKey with
    // NullPointerException.
    SecretKey key = (SecretKey)decodeKey(this.key);
    // Cipher.getInstance("DES") takes the provider's default mode and padding, which for the
    // standard provider is ECB with PKCS5 padding. Both encrypt methods use it, so their outputs
    // match.
    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
    cipher.init(Cipher.ENCRYPT_MODE, key);
    // The cipher's final padded block reaches os only when the returned stream is closed.
    return new CipherOutputStream(os, cipher);
  }

  public String getKey()
  {
    return this.key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public void generateKey()
    throws NoSuchAlgorithmException
  {
    KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM);
    // 56 is the effective DES key length. The encoded key still has 8 bytes, because each byte
    // carries a parity bit.
    keyGen.init(KEY_SIZE);
    SecretKey key = keyGen.generateKey();
    this.key = encodeKey(key);
  }

  public String encrypt(String clear)
    throws IOException, GeneralSecurityException, ParseException
  {
    SecretKey key = (SecretKey)decodeKey(this.key);
    Cipher cipher = Cipher.getInstance(key.getAlgorithm());
    cipher.init(Cipher.ENCRYPT_MODE, key);
    // With PKCS5 padding the output is rounded up to whole 8-byte blocks. A 5-byte UTF-8 input
    // gives 8 bytes, and an 8-byte input gives 16.
    byte[] encrypted = cipher.doFinal(clear.getBytes("UTF-8"));
    return ForeignXml.sysBase64Encode(encrypted);
  }
}
