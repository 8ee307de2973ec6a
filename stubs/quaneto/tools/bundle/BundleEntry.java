/* Stand-in for the engine's bundle entry: a capability offered by a bundle folder. */
package quaneto.tools.bundle;

public final class BundleEntry {
    private final String name;
    private final boolean enabled;

    public BundleEntry(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
