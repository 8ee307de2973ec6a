/* Stand-in for the engine's close event: asks that a component be closed. */
package telnenia.util.wire;

import java.util.EventObject;

import telnenia.comp.base.Component;

public final class LivestockEventClose extends EventObject {
    private static final long serialVersionUID = 1L;

    public LivestockEventClose(Component component) {
        super(component);
    }
}
