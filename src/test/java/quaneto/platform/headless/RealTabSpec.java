package quaneto.platform.headless;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * <p>Host part: an empty shadow that puts Android's own TabSpec back (see RealTabHost).</p>
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
