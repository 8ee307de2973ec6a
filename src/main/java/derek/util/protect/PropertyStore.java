/*
 * Keeps configuration values in an in-memory Properties object behind ConfigStore, and controls
 * access with a mode. Mode 0 is closed and permits no access. Mode 1 permits only reads, and mode
 * 2 permits reads and writes. setMode opens the store and close returns it to 0. Stored values
 * outlive close, since nothing clears the Properties object.
 */
package derek.util.protect;

import java.util.Properties;

public class PropertyStore
  implements ConfigStore
{
  private int mode;
  private final Properties properties = new Properties();

  public PropertyStore()
  { }

  @Override
  public void close()
  {
    // Closing a store that is already closed, in mode 0, throws IllegalArgumentException.
    switch (this.mode) {
      case 1:
      case 2:
        this.mode = 0;
        break;

      default:
        throw new IllegalArgumentException("illegal mode");
    }
  }

  @Override
  public void setMode(int mode)
  {
    switch (mode) {
      case 1:
      case 2:
        // Switching between modes 1 and 2 requires a close in between, even when the same mode is
        // requested again.
        if (this.mode != 0)
          throw new IllegalStateException("close missing");
        this.mode = mode;
        break;

      default:
        throw new IllegalArgumentException("illegal mode");
    }
  }

  @Override
  public void setProperty(String key, String value)
  {
    switch (this.mode) {
      case 1:
        throw new IllegalArgumentException("not supported");

      case 2:
        // A null value removes the key, because Properties cannot store null values.
        if (value == null)
          this.properties.remove(key);
        else
          this.properties.setProperty(key, value);
        break;

      default:
        throw new IllegalArgumentException("illegal mode");
    }
  }

  @Override
  public long getLimit()
  {
    // The store always reports -1, no matter how many properties it holds.
    return -1L;
  }

  @Override
  public String getProperty(String key)
  {
    switch (this.mode) {
      case 1:
      case 2:
        return this.properties.getProperty(key);

      default:
        throw new IllegalArgumentException("illegal mode");
    }
  }
}
