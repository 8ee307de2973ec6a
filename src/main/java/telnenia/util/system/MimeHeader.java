package telnenia.util.system;

/**
The parameters of a content type header, such as
text/plain; charset=UTF-8.
*/
public final class MimeHeader {

    private final String header;

    /** Constructs a header from its text, which may be null. */
    public MimeHeader(String header) {
	this.header = (header == null ? "" : header);
    }

    /** Returns the value of the named parameter, or null. */
    public String getValue(String name) {
	String[] parts = header.split(";");
	for (int i = 1; i < parts.length; i++) {
	    int k = parts[i].indexOf('=');
	    if (k != -1 && parts[i].substring(0, k).trim().equalsIgnoreCase(name)) {
		String value = parts[i].substring(k + 1).trim();
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
		    value = value.substring(1, value.length() - 1);
		return value;
	    }
	}
	return null;
    }

} // CLASS
