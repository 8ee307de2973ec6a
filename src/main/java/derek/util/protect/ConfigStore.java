/*
 * Declares a property store whose mode, key and value access, limit and closing may each fail with
 * IOException.
 */
package derek.util.protect;

import java.io.IOException;

public interface ConfigStore
{
  void setMode(int mode)
    throws IOException;

  String getProperty(String key)
    throws IOException;

  void setProperty(String key, String value)
    throws IOException;

  long getLimit()
    throws IOException;

  void close()
    throws IOException;
}
