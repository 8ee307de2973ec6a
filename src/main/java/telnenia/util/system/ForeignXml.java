package telnenia.util.system;

import java.text.ParseException;
import java.util.Base64;

/**
Base64 encoding and decoding of binary data in text.
*/
public final class ForeignXml {

    /** Encodes the bytes in base64. */
    public static String sysBase64Encode(byte[] data) {
	return Base64.getEncoder().encodeToString(data);
    }

    /**
    Decodes base64 text, ignoring line breaks.
    @exception ParseException illegal base64 text.
    */
    public static byte[] sysBase64Decode(String text) throws ParseException {
	try {
	    return Base64.getDecoder().decode(text.replaceAll("[\r\n]", ""));
	} catch (IllegalArgumentException x) {
	    throw new ParseException(x.getMessage(), 0);
	}
    }

} // CLASS
