package telnenia.util.system;

import java.io.FilterWriter;
import java.io.Writer;

/**
An open connection writer over the writer of its destination.
*/
public final class ConnectionWriter extends FilterWriter {

    /** Constructs a connection writer over the given writer. */
    public ConnectionWriter(Writer out) {
	super(out);
    }

} // CLASS
