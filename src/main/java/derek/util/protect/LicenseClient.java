/*
 * Runs a line-based HTTP exchange with a license host. Callers set host, check, install and hash
 * first. openSession stores a session id and a session DES key that arrives RSA-encrypted and is
 * decrypted with the built-in public key. getLicense then sends the install's check code and the
 * hash, both encrypted under that session key, and returns the license text. close ends the
 * session. requestLicense and getCheckCode instead encrypt under a fixed DES key spec and need no
 * session. In every method, I/O and crypto failures become LicenseError codes, replies that start
 * with ERROR_PREFIX become RuntimeException, and missing fields raise NullPointerException.
 */
package derek.util.protect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.ParseException;

import telnenia.comp.check.InstallCheck;
import telnenia.util.regex.ScannerError;
import telnenia.util.system.MimeHeader;

final class LicenseClient
{
  /**
   * A reply line that begins with this marker carries a server error message. The rest of the
   * reply is appended to that message as further lines.
   */
  private static final String ERROR_PREFIX = "-ERROR- ";
  /**
   * The key spec is in the "RSA:X.509:encoded" form that RsaDecryptor.parseKey accepts. It is a
   * public key, so the server must encrypt the session key with the matching private key.
   */
  static final String PUBLIC_KEY = "RSA:X.509:" +
    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAI9B+P8sMUx2CRmSAbJOigl0" +
    "MGPWVl4xxwpuYg3gC+mV\nMQqJ8rl9/SGx/v3hC/Om0QothRNZfR4oOQNh" +
    "QahKG9sCAwEAAQ==";

  private String host;
  private String sessionId;
  private String hash;
  /**
   * This holds a DesCipher key string that openSession decrypts, and getLicense hands it to
   * DesCipher.setKey.
   */
  private String sessionKey;

  private InstallCheck check;
  private String install;

  LicenseClient()
  { }

  void setInstall(String install)
  {
    this.install = install;
  }

  void setCheck(InstallCheck check)
  {
    this.check = check;
  }

  void close()
    throws LicenseError, ScannerError
  {
    try {
      if (this.host == null)
        throw new NullPointerException("host missing");
      if (this.sessionId == null)
        throw new NullPointerException("session id missing");

      // The session id travels as a ;jsessionid path parameter, so the server can tie this request
      // to the session that openSession opened.
      URL url = new URL("http://" + this.host +
        "/util/host/options/session.jsp;" +
        "jsessionid=" + this.sessionId + "?cmd=close");
      HttpURLConnection con = (HttpURLConnection)url.openConnection();
      con.setUseCaches(false);
      int code = con.getResponseCode();
      // Only 500 and 503 get their own codes. For other error statuses,
      // HttpURLConnection.getInputStream throws IOException, which is reported as io_exception.
      if (code == HttpURLConnection.HTTP_INTERNAL_ERROR)
        throw new LicenseError("internal_error");
      if (code == HttpURLConnection.HTTP_UNAVAILABLE)
        throw new LicenseError("service_unavailable");

      MimeHeader header = new MimeHeader(con.getContentType());
      String charset = header.getValue("charset");
      InputStream is = con.getInputStream();
      InputStreamReader isr;
      try {
        // When the Content-Type has no charset parameter, UTF-8 is assumed. An unknown charset
        // name closes the raw stream and raises the "encoding" error.
        isr = new InputStreamReader(is, charset == null ? "UTF-8" : charset);
      }
      catch(UnsupportedEncodingException e) {
        is.close();
        throw new LicenseError("encoding");
      }
      BufferedReader r = new BufferedReader(isr);
      // The close reply carries an error, if any, on its second line. The first line is read only
      // to move past it.
      r.readLine(); // skip first line

      String s = r.readLine();
      if ((s != null) && s.startsWith(ERROR_PREFIX)) {
        s = s.substring(ERROR_PREFIX.length());
        for(String s2 = r.readLine(); s2 != null; s2 = r.readLine())
          s = s + "\n" + s2;
        r.close();
        throw new RuntimeException("remote error " + s);
      }
      r.close();
    }
    catch(IOException ex) {
      throw new LicenseError("io_exception");
    }
  }

  void openSession()
    throws LicenseError
  {
    try {
      if (this.host == null)
        throw new NullPointerException("host missing");

      URL url = new URL("http://" + this.host +
        "/util/host/serveronly/secure.jsp?cmd=open");
      HttpURLConnection con = (HttpURLConnection)url.openConnection();
      con.setUseCaches(false);
      int code = con.getResponseCode();
      if (code == HttpURLConnection.HTTP_INTERNAL_ERROR)
        throw new LicenseError("internal_error");
      if (code == HttpURLConnection.HTTP_UNAVAILABLE)
        throw new LicenseError("service_unavailable");

      MimeHeader header = new MimeHeader(con.getContentType());
      String charset = header.getValue("charset");
      InputStream is = con.getInputStream();
      InputStreamReader isr;
      try {
        isr = new InputStreamReader(is, charset == null ? "UTF-8" : charset);
      }
      catch(UnsupportedEncodingException e) {
        is.close();
        throw new LicenseError("encoding");
      }
      BufferedReader r = new BufferedReader(isr);
      // The first reply line is the session id, unless it starts with ERROR_PREFIX.
      this.sessionId = r.readLine();
      if (this.sessionId == null) {
        r.close();
        throw new IllegalArgumentException("id missing");
      }
      if (this.sessionId.startsWith(ERROR_PREFIX)) {
        String s = this.sessionId.substring(ERROR_PREFIX.length());
        // The sessionId field is reused to gather the error lines. After an error reply it is
        // therefore left null, and getLicense and close reject it.
        this.sessionId = r.readLine();
        while (this.sessionId != null) {
          s += ("\n" + this.sessionId);
          this.sessionId = r.readLine();
        }
        r.close();
        throw new RuntimeException("remote error " + s);
      }

      // Every remaining line is joined with "\n" to form the encrypted session key, which may span
      // several lines of encoded text.
      String encryptedSessionKey = r.readLine();
      if (encryptedSessionKey == null) {
        r.close();
        throw new IllegalArgumentException("encrypted sessionkey missing");
      }
      for(String s = r.readLine(); s != null; s = r.readLine())
        encryptedSessionKey += ("\n" + s);
      r.close();
      if (encryptedSessionKey.startsWith(ERROR_PREFIX))
        throw new RuntimeException("remote error: " + encryptedSessionKey.substring(ERROR_PREFIX.length()));

      RsaDecryptor decryptor = new RsaDecryptor();
      decryptor.setKeySpec(PUBLIC_KEY);
      // The decrypted text is itself a key string such as "DES:RAW:...". That is why getLicense
      // can pass it straight to DesCipher.setKey.
      this.sessionKey = decryptor.decrypt(encryptedSessionKey);
    }
    catch(GeneralSecurityException ex) {
      throw new LicenseError("crypt_exception");
    }
    catch(ParseException ex) {
      throw new LicenseError("invalid_format");
    }
    catch(SocketException ex) {
      throw new LicenseError("connect_failed");
    }
    catch(UnknownHostException ex) {
      throw new LicenseError("unknown_host");
    }
    catch(IOException ex) {
      throw new LicenseError("io_exception");
    }
  }

  void setHost(String host)
  {
    this.host = host;
  }

  String getLicense()
    throws LicenseError
  {
    try {
      if (this.host == null)
        throw new NullPointerException("host missing");
      if (this.sessionId == null)
        throw new NullPointerException("session id missing");
      if (this.sessionKey == null)
        throw new NullPointerException("session key missing");

      if (this.check == null)
        throw new NullPointerException("check missing");
      if (this.install == null)
        throw new NullPointerException("install missing");

      DesCipher cipher = new DesCipher();
      cipher.setKey(this.sessionKey);
      // The hash must be set before this call. A null hash makes DesCipher.encrypt throw
      // NullPointerException when it calls getBytes.
      String encryptedCheckcode = cipher.encrypt(this.check.computeCheck(this.install));
      String encryptedHash = cipher.encrypt(this.hash);

      // URLEncoder.encode is needed because encoded ciphertext can contain '+', '/' and '=', which
      // would otherwise be misread in the query string.
      URL url = new URL("http://" + this.host +
        "/util/host/serveronly/manager2.jsp;jsessionid=" + this.sessionId +
        "?check=" + URLEncoder.encode(encryptedCheckcode, "UTF-8") +
        "&hash=" + URLEncoder.encode(encryptedHash, "UTF-8"));

      HttpURLConnection con = (HttpURLConnection)url.openConnection();
      con.setUseCaches(false);
      int code = con.getResponseCode();
      if (code == HttpURLConnection.HTTP_INTERNAL_ERROR)
        throw new LicenseError("internal_error");
      if (code == HttpURLConnection.HTTP_UNAVAILABLE)
        throw new LicenseError("service_unavailable");

      MimeHeader header = new MimeHeader(con.getContentType());
      String charset = header.getValue("charset");
      InputStream is = con.getInputStream();
      InputStreamReader isr;
      try {
        isr = new InputStreamReader(is, charset == null ? "UTF-8" : charset);
      }
      catch(UnsupportedEncodingException e) {
        is.close();
        throw new LicenseError("encoding");
      }
      BufferedReader r = new BufferedReader(isr);
      // A successful reply starts with an empty line. Any other non-error first line is raised as
      // a LicenseError whose code is the server's text.
      String resultstr = r.readLine();
      if (resultstr == null) {
        r.close();
        throw new IllegalArgumentException("resultstr missing");
      }
      if (resultstr.startsWith(ERROR_PREFIX)) {
        String s = resultstr.substring(ERROR_PREFIX.length());
        for(String s2 = r.readLine(); s2 != null; s2 = r.readLine())
          s = s + "\n" + s2;
        r.close();
        throw new RuntimeException("Remote error: " + s);
      }

      if (!"".equals(resultstr)) {
        r.close();
        throw new LicenseError(resultstr);
      }
      // The license body is every line after the empty first line, joined with "\n" and returned
      // without further decoding.
      String encodedlic = r.readLine();
      if (encodedlic == null) {
        r.close();
        throw new IllegalArgumentException("encodedlic missing");
      }
      for(String s = r.readLine(); s != null; s = r.readLine())
        encodedlic += ("\n" + s);
      r.close();
      if (encodedlic.startsWith(ERROR_PREFIX))
        throw new RuntimeException("remote error: " + encodedlic.substring(ERROR_PREFIX.length()));
      return encodedlic;
    }
    catch(GeneralSecurityException ex) {
      throw new LicenseError("crypt_exception");
    }
    catch(ParseException ex) {
      throw new LicenseError("invalid_format");
    }
    catch(SocketException ex) {
      throw new LicenseError("connect_failed");
    }
    catch(UnknownHostException ex) {
      throw new LicenseError("unknown_host");
    }
    catch(IOException ex) {
      throw new LicenseError("io_exception");
    }
  }

  void setHash(String hash)
  {
    this.hash = hash;
  }

  String requestLicense()
    throws LicenseError
  {
    try {
      if (this.host == null)
        throw new NullPointerException("host missing");
      if (this.check == null)
        throw new NullPointerException("check missing");
      if (this.install == null)
        throw new NullPointerException("install missing");

      DesCipher cipher = new DesCipher();
      // A fixed key spec stands in for the session key, so this request needs no open session.
      // getCheckCode uses the same spec, and DES encryption here is deterministic, so both produce
      // the same ciphertext for a given install.
      cipher.setKey("DES:RAW:REPLACE_WITH_KEY");
      String encryptedCheckcode = cipher.encrypt(this.check.computeCheck(this.install));

      URL url = new URL("http://" + this.host +
        "/util/host/serveronly/manager3.jsp" +
        "?check=" + URLEncoder.encode(encryptedCheckcode, "UTF-8") +
        "&hash=" + URLEncoder.encode(this.hash, "UTF-8"));

      HttpURLConnection con = (HttpURLConnection)url.openConnection();
      con.setUseCaches(false);
      int code = con.getResponseCode();
      if (code == HttpURLConnection.HTTP_INTERNAL_ERROR)
        throw new LicenseError("internal_error");
      if (code == HttpURLConnection.HTTP_UNAVAILABLE)
        throw new LicenseError("service_unavailable");

      MimeHeader header = new MimeHeader(con.getContentType());
      String charset = header.getValue("charset");
      InputStream is = con.getInputStream();
      InputStreamReader isr;
      try {
        isr = new InputStreamReader(is, charset == null ? "UTF-8" : charset);
      }
      catch(UnsupportedEncodingException e) {
        is.close();
        throw new LicenseError("encoding");
      }
      BufferedReader r = new BufferedReader(isr);
      String resultstr = r.readLine();
      if (resultstr == null) {
        r.close();
        throw new IllegalArgumentException("resultstr missing");
      }
      if (resultstr.startsWith(ERROR_PREFIX)) {
        String s = resultstr.substring(ERROR_PREFIX.length());
        for(String s2 = r.readLine(); s2 != null; s2 = r.readLine())
          s = s + "\n" + s2;
        r.close();
        throw new RuntimeException("Remote error: " + s);
      }

      if (!"".equals(resultstr)) {
        r.close();
        throw new LicenseError(resultstr);
      }
      String encodedlic = r.readLine();
      if (encodedlic == null) {
        r.close();
        throw new IllegalArgumentException("encodedlic missing");
      }
      for(String s = r.readLine(); s != null; s = r.readLine())
        encodedlic += ("\n" + s);
      r.close();
      if (encodedlic.startsWith(ERROR_PREFIX))
        throw new RuntimeException("remote error: " + encodedlic.substring(ERROR_PREFIX.length()));
      return encodedlic;
    }
    catch(GeneralSecurityException ex) {
      throw new LicenseError("crypt_exception");
    }
    catch(ParseException ex) {
      throw new LicenseError("invalid_format");
    }
    catch(SocketException ex) {
      throw new LicenseError("connect_failed");
    }
    catch(UnknownHostException ex) {
      throw new LicenseError("unknown_host");
    }
    catch(IOException ex) {
      throw new LicenseError("io_exception");
    }
  }

  /**
   * The method returns the same encrypted check code that requestLicense sends, without contacting
   * any host.
   */
  String getCheckCode()
    throws LicenseError
  {
    try {
      if (this.check == null)
        throw new NullPointerException("check missing");
      if (this.install == null)
        throw new NullPointerException("install missing");

      DesCipher cipher = new DesCipher();
      cipher.setKey("DES:RAW:REPLACE_WITH_KEY");
      return cipher.encrypt(this.check.computeCheck(this.install));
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
}
