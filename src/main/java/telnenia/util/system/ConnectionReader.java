package telnenia.util.system;

import java.io.FilterReader;
import java.io.Reader;

/**
An open connection reader over the reader of its source.
*/
public final class ConnectionReader extends FilterReader {

    /** Constructs a connection reader over the given reader. */
    public ConnectionReader(Reader in) {
	super(in);
    }

} // CLASS
