/*
 * Turns an "RSA:format:encoded" key spec into an RSA public key and decrypts text with it. The
 * text is decoded with sysBase64Decode, split into 64-byte ciphertext blocks, decrypted block by
 * block under PKCS1 padding, and the plaintext is joined and read as UTF-8. setKeySpec must be
 * called before decrypt, and the key is parsed again on every decrypt call.
 */
package derek.util.protect;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;

import javax.crypto.Cipher;

import telnenia.util.system.ForeignXml;

final class RsaDecryptor
{
  private static final String ALGORITHM = "RSA";
  private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
  private static final int KEY_BITS = 512;
  /**
   * A 512-bit modulus gives 512 / 8 = 64 bytes per ciphertext block.
   */
  private static final int BLOCK_SIZE = KEY_BITS / 8;

  private static final int PUBLIC_KEY_MODE = 1;

  private String keySpec;

  RsaDecryptor()
  { }

  private static Key parseKey(String keySpec, int mode)
    throws IOException, GeneralSecurityException, ParseException
  {
    int posColon1 = keySpec.indexOf(':');
    final String algorithm = keySpec.substring(0, posColon1);
    if (!algorithm.equals("RSA"))
      throw new IllegalArgumentException("unsupported algorithm " + algorithm);

    int posColon2 = keySpec.indexOf(':', posColon1 + 1);
    final String format = keySpec.substring(posColon1 + 1, posColon2);
    final String base64encoded = keySpec.substring(posColon2 + 1);
    EncodedKeySpec keySp;
    // A PKCS#8 spec parses here, but generatePublic below rejects it with InvalidKeySpecException,
    // which is a GeneralSecurityException.
    if (format.equals("X.509"))
      keySp = new X509EncodedKeySpec(ForeignXml.sysBase64Decode(base64encoded));
    else if (format.equals("PKCS#8"))
      keySp = new PKCS8EncodedKeySpec(ForeignXml.sysBase64Decode(base64encoded));
    else
      throw new IllegalArgumentException("unknown format " + format);

    KeyFactory keyFact = KeyFactory.getInstance(algorithm);
    switch (mode) {
      case PUBLIC_KEY_MODE:
        return keyFact.generatePublic(keySp);

      default:
        // Only public-key mode is supported. decrypt always passes PUBLIC_KEY_MODE.
        throw new IllegalArgumentException("illegale type");
    }
  }

  void setKeySpec(String keySpec)
  {
    this.keySpec = keySpec;
  }

  String decrypt(String encrypted)
    throws IOException, GeneralSecurityException, ParseException
  {
    PublicKey key = (PublicKey)parseKey(this.keySpec, PUBLIC_KEY_MODE);
    if (!key.getAlgorithm().equals(ALGORITHM))
      throw new IllegalArgumentException("unsupported algorithm " + key.getAlgorithm());

    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, key);
    byte[] bytes = ForeignXml.sysBase64Decode(encrypted);
    // Integer division counts whole blocks only. For example, 130 decoded bytes give 2 blocks, and
    // the last 2 bytes are never decrypted.
    int blocks = bytes.length / BLOCK_SIZE;
    byte[] decoded = new byte[0];
    // decrypt block by block and append the results
    for(int pos = 0,i = 0; i < blocks; i++,pos += BLOCK_SIZE) {
      // Each doFinal handles exactly one 64-byte block and leaves the cipher ready for the next
      // block. With PKCS1 padding, a block yields at most 64 - 11 = 53 plaintext bytes.
      byte[] decrypted = cipher.doFinal(bytes, pos, BLOCK_SIZE);
      byte[] buffer = new byte[decoded.length + decrypted.length];
      System.arraycopy(decoded, 0, buffer, 0, decoded.length);
      System.arraycopy(decrypted, 0, buffer, decoded.length, decrypted.length);
      decoded = buffer;
    }
    // Decoding happens only after all blocks are joined, so a multi-byte UTF-8 character split
    // across two blocks is still read correctly.
    return new String(decoded, "UTF-8");
  }
}
