/* Stand-in for the engine's configuration: here only how release dates are shown. */
package telnenia.util.config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ConfigSet {
    /**
     * The date yyyy-MM-dd in the locale's medium form.
     */
    public String formatDate(String isoDate, Locale locale) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(
                    new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(isoDate));
        } catch (ParseException x) {
            return isoDate;
        }
    }
}
