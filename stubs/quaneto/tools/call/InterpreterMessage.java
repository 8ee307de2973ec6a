/* Stand-in for the engine's message: an error term error(Type) carried as a Java exception. */
package quaneto.tools.call;

import java.io.IOException;
import java.io.InterruptedIOException;

import quaneto.tools.term.Knowledgebase;
import quaneto.tools.term.TermCompound;

public class InterpreterMessage extends Exception {
    private static final long serialVersionUID = 1L;

    final Object term;

    public InterpreterMessage(Object term) {
        this.term = term;
    }

    public static TermCompound licenseError(String code) {
        return error("license_error", code);
    }

    public static TermCompound systemError(String name) {
        return error("system_error", name);
    }

    public static InterpreterMessage sysThreadClear() {
        return new InterpreterMessage(systemError("thread_clear"));
    }

    /**
     * An interrupted read or write clears the thread; any other I/O error becomes an io_error.
     */
    public static InterpreterMessage mapIOException(IOException x) {
        if (x instanceof InterruptedIOException)
            return sysThreadClear();
        return new InterpreterMessage(error("io_error", String.valueOf(x.getMessage())));
    }

    static TermCompound error(String type, Object... args) {
        return new TermCompound("error", new TermCompound(type, args));
    }

    /**
     * This message if its error type has the name, otherwise null.
     */
    public InterpreterMessage messageType(String type) {
        Object t = (term instanceof TermCompound ? ((TermCompound) term).args[0] : null);
        return (t instanceof TermCompound && ((TermCompound) t).functor.equals(type) ? this : null);
    }

    /**
     * Readable text, e.g. "License error: connect_failed".
     */
    public String toString(Knowledgebase kb) {
        Object t = term;
        if (t instanceof TermCompound && ((TermCompound) t).functor.equals("error"))
            t = ((TermCompound) t).args[0];
        if (!(t instanceof TermCompound))
            return String.valueOf(t);
        TermCompound c = (TermCompound) t;
        if (c.functor.equals("license_error") && "".equals(c.args[0]))
            return "Licensed";
        StringBuilder buf = new StringBuilder(c.functor.replace('_', ' '));
        buf.setCharAt(0, Character.toUpperCase(buf.charAt(0)));
        for (int i = 0; i < c.args.length; i++)
            buf.append(i == 0 ? ": " : ", ").append(c.args[i]);
        return buf.toString();
    }

    @Override
    public String toString() {
        return toString(null);
    }

    @Override
    public String getMessage() {
        return toString(null);
    }
}
