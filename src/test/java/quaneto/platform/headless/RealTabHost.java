package quaneto.platform.headless;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * <p>Host part: an empty shadow that puts Android's own TabHost back in place of Robolectric's
 * fake, which never creates tab indicators.</p>
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
