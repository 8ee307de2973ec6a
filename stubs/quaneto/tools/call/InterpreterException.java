/* Stand-in for the engine's exception: a message with the goal stack (the stand-in keeps none). */
package quaneto.tools.call;

import java.io.IOException;
import java.io.Writer;

import quaneto.tools.term.TermCompound;

public class InterpreterException extends Exception {
    private static final long serialVersionUID = 1L;

    private final InterpreterMessage message;

    public InterpreterException(InterpreterMessage message, Object stack) {
        super(message);
        this.message = message;
    }

    public static Object fetchStack(Interpreter inter) {
        return null;
    }

    /**
     * Writes the message text, one line.
     */
    public void printStackTrace(Writer w, Interpreter inter)
            throws InterpreterMessage, InterpreterException {
        try {
            w.write(message.toString(inter.getKnowledgebase()) + "\n");
        } catch (IOException x) {
            throw InterpreterMessage.mapIOException(x);
        }
    }

    /**
     * The message if its term's functor has the name, otherwise null.
     */
    public InterpreterMessage exceptionType(String name) {
        Object t = message.term;
        return (t instanceof TermCompound && ((TermCompound) t).functor.equals(name) ? message : null);
    }

    /**
     * The stand-in chains no causes.
     */
    public InterpreterException causeChainRest() {
        return null;
    }
}
