/* Stand-in for the engine's atomic term: an atom that prints as quoted Prolog source. */
package quaneto.tools.term;

public final class TermAtomic {
    private final String name;

    public TermAtomic(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "'" + name.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
