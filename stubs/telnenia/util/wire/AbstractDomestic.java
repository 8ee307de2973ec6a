/* Stand-in for the engine's running-engine base: what the licence handler reads of an engine. */
package telnenia.util.wire;

public abstract class AbstractDomestic {
    /** Bit 1 set: the mask is off. */
    public int flags;
    /** The console the engine is attached to. */
    public Object attached;

    public void setMask(boolean on) {
        flags = (on ? flags & ~1 : flags | 1);
    }
}
