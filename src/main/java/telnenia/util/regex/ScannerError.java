package telnenia.util.regex;

/**
An error found while scanning a reply.
*/
public final class ScannerError extends Exception {

    private static final long serialVersionUID = 1L;

    public ScannerError(String message) {
	super(message);
    }

} // CLASS
