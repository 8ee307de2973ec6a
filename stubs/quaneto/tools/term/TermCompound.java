/* Stand-in for the engine's compound term: a functor and its arguments, used for error terms and
 * signals. */
package quaneto.tools.term;

public final class TermCompound {
    public final String functor;
    public final Object[] args;

    public TermCompound(String functor, Object... args) {
        this.functor = functor;
        this.args = args;
    }
}
