/* Stand-in for the engine's capability: a product part with its descriptor (the bundle
 * SimpleName.properties beside its class) and its activation status. */
package quaneto.tools.call;

import java.util.Locale;
import java.util.Properties;

import quaneto.tools.term.Knowledgebase;

import telnenia.util.config.ConfigSet;
import telnenia.util.wire.LangProperties;

public abstract class Capability {
    private final boolean needsActivation;
    /** The act_status: "" when licensed, else an error code. */
    String status;

    protected Capability(boolean needsActivation) {
        this.needsActivation = needsActivation;
        this.status = (needsActivation ? "not_activated" : "");
    }

    private Properties descriptor(Locale locale) {
        return LangProperties.getLang(getClass(), getClass().getSimpleName(), locale);
    }

    public String getProductReleaseDate(Locale locale, ClassLoader loader, ConfigSet config) {
        Properties d = descriptor(locale);
        String date = d.getProperty("product.date");
        return d.getProperty("product.release") + ", " +
                (config != null ? config.formatDate(date, locale) : date);
    }

    /**
     * The copyright line, or null.
     */
    public String getLang(Locale locale, ClassLoader loader) {
        return descriptor(locale).getProperty("product.copyright");
    }

    public Object getProperty(String name, Knowledgebase kb) {
        if (name.equals("needs_act"))
            return Boolean.toString(needsActivation);
        if (name.equals("act_status"))
            return status;
        return null;
    }

    /**
     * The licence texts (license.info, license.service, license.email), or null.
     */
    public Properties getDescrModel(Locale locale, ClassLoader loader) {
        Properties d = descriptor(locale);
        return (d.containsKey("license.info") ? d : null);
    }

    /**
     * The platform part (capa.icon), or null.
     */
    public Properties getDescrPlatform(Locale locale, Knowledgebase kb) {
        Properties d = descriptor(locale);
        return (d.containsKey("capa.icon") ? d : null);
    }
}
