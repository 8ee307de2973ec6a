package quaneto.util.ui;

import quaneto.tools.call.Interpreter;

/**
 * <p>Provides a holder for interpreter threads.</p>
 */
public interface InterpreterHolder {

    /**
     * <p>Get interpreter instance.</p>
     *
     * @return The interpreter instance.
     */
    Interpreter getInterpreter();

    /**
     * <p>Get thread instance.</p>
     *
     * @return The thread instance.
     */
    Thread getThread();

}
