package telnenia.util.wire;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
Loads the language bundles that lie beside a class.
*/
public final class LangProperties {

    /**
    Returns the bundle name.properties beside the class, overlaid
    with its name_language and name_language_country variants where
    they exist.
    */
    public static Properties getLang(Class<?> c, String name, Locale locale) {
	Properties prop = new Properties();
	load(c, name, prop);
	if (!"".equals(locale.getLanguage())) {
	    load(c, name + "_" + locale.getLanguage(), prop);
	    if (!"".equals(locale.getCountry()))
		load(c, name + "_" + locale.getLanguage() + "_" + locale.getCountry(), prop);
	}
	return prop;
    }

    private static void load(Class<?> c, String name, Properties prop) {
	InputStream in = c.getResourceAsStream(name + ".properties");
	if (in == null)
	    return;
	try {
	    try {
		prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
	    } finally {
		in.close();
	    }
	} catch (IOException x) {
	    throw new RuntimeException(x);
	}
    }

} // CLASS
