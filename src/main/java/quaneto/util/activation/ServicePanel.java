/*
 * Builds the page for online activation. A scrollable table holds an HTML summary, a label and
 * single-line field for the activation key, and optional HTML network text, with a busy line fixed
 * below. After setHost, setCapability and setKnowledgebase, refresh loads the localized texts and
 * shows the network text only when the product description has license.service. getKeyField
 * returns the typed key, and showBusy updates the progress dots.
 */
package quaneto.util.activation;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Properties;

import quaneto.tools.call.Capability;
import quaneto.tools.term.Knowledgebase;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.SingleLineEditText;

final class ServicePanel extends LinearLayout {
    /**
     * Ids in the 100 range stay distinct from the other panels, letting Android save and restore
     * view state, such as the typed key, per id.
     */
    private static final int ID_SUMMARYVIEW = 105;
    private static final int ID_KEYVIEW = 106;
    private static final int ID_KEYFIELD = 107;
    private static final int ID_NETWORKVIEW = 108;
    private static final int ID_MAINSCROLL = 109;
    private static final int ID_BUSYVIEW = 110;

    /**
     * Injected after construction and read only in refresh and showBusy, so they must be set
     * before either is called.
     */
    private EnvironmentHolder host;
    private Knowledgebase knowledgebase;
    private Capability capability;

    private TextView summaryView;
    private TextView keyView;
    private SingleLineEditText keyField;
    private TextView networkView;
    private TextView busyView;

    /**
     * <p>Create the service panel.</p>
     *
     * @param c The app context.
     */
    ServicePanel(Context c) {
        super(c);
        TableLayout mainTable = new TableLayout(c);
        mainTable.setPadding(12, 12, 12, 12);

        summaryView = new TextView(c);
        summaryView.setTextAppearance(
                c, android.R.style.TextAppearance_Medium);
        summaryView.setId(ID_SUMMARYVIEW);
        // Makes links in the HTML summary clickable.
        summaryView.setMovementMethod(LinkMovementMethod.getInstance());
        TableLayout.LayoutParams summaryParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(summaryView, summaryParams);

        keyView = new TextView(c);
        keyView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        keyView.setId(ID_KEYVIEW);
        TableLayout.LayoutParams keyLabelParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(keyView, keyLabelParams);

        keyField = new SingleLineEditText(24, c);
        keyField.setId(ID_KEYFIELD);
        TableLayout.LayoutParams keyFieldParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(keyField, keyFieldParams);

        networkView = new TextView(c);
        networkView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        networkView.setId(ID_NETWORKVIEW);
        // Makes links in the network HTML clickable.
        networkView.setMovementMethod(LinkMovementMethod.getInstance());
        TableLayout.LayoutParams networkParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(networkView, networkParams);

        ScrollView mainScroll = new ScrollView(c);
        mainScroll.setId(ID_MAINSCROLL);
        mainScroll.addView(mainTable);

        busyView = new TextView(c);
        busyView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        busyView.setPadding(12, 0, 12, 12);
        busyView.setId(ID_BUSYVIEW);
        busyView.setText(" ");

        setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the scroll area take all space left after the wrap-content
        // busy line, which therefore stays visible at the bottom.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        addView(mainScroll, scrollParams);
        LinearLayout.LayoutParams busyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(busyView, busyParams);
    }

    /**
     * <p>Retrieve the contents of the key field.</p>
     *
     * @return The key field.
     */
    String getKeyField() {
        return keyField.getText2();
    }

    /**
     * <p>Refresh the visual state.</p>
     */
    void refresh() {
        Locale loc = host.getEnvironment().getLocale();
        Properties prop = LangProperties.getLang(
                ServicePanel.class, "activator", loc);

        // The label and summary come from the "activator" bundle for the host's current locale, so
        // a locale change shows after the next refresh.
        keyView.setText(prop.getProperty("servicepanel.key"));

        String summary = prop.getProperty("servicepanel.info");
        // The appended break and non-breaking space leave a blank line between the summary and the
        // key label.
        summaryView.setText(Html.fromHtml(summary + "<br>&nbsp;"));

        String network = buildNetworkText(capability, knowledgebase, loc);
        // A null value means the description lacks license.service. The view is then GONE, so no
        // empty gap shows. Otherwise the leading break puts a blank line above the network text.
        if (network != null) {
            networkView.setText(Html.fromHtml("&nbsp;<br>" + network));
            networkView.setVisibility(VISIBLE);
        } else {
            networkView.setText(" ");
            networkView.setVisibility(GONE);
        }
    }

    /**
     * <p>Set the capability.</p>
     *
     * @param cap The capability.
     */
    void setCapability(Capability cap) {
        capability = cap;
    }

    /**
     * <p>Set the host.</p>
     *
     * @param l The host.
     */
    void setHost(EnvironmentHolder l) {
        host = l;
    }

    /**
     * <p>Set the knowledge base.</p>
     *
     * @param kb The knowledge base.
     */
    void setKnowledgebase(Knowledgebase kb) {
        knowledgebase = kb;
    }

    /**
     * <p>Show the busy dots indication.</p>
     *
     * @param dots The number of dots.
     */
    void showBusy(int dots) {
        // -1 blanks the line. Any other count appends that many dots to the localized label: 4
        // gives the label plus "....", and 0 or another negative gives the label alone.
        if (dots == -1) {
            busyView.setText(" ");
        } else {
            Locale loc = host.getEnvironment().getLocale();
            Properties prop = LangProperties.getLang(
                    ServicePanel.class, "activator", loc);
            StringBuilder text = new StringBuilder();
            text.append(prop.getProperty("servicepanel.busy"));
            for (int i = 0; i < dots; i++)
                text.append('.');
            busyView.setText(text.toString());
        }
    } /* showBusy */

    /**
     * <p>Build the network text.</p>
     *
     * @param cap    The capability.
     * @param knowledgebase The knowledge base.
     * @param loc    The locale.
     * @return The HTML string or null.
     */
    private static String buildNetworkText(Capability cap,
                                           Knowledgebase knowledgebase,
                                           Locale loc) {
        String result = null;

        // The description model is looked up for the locale with the knowledge base root's class
        // loader. No model, or no license.service key, makes the method return null.
        Properties prod = cap.getDescrModel(loc, knowledgebase.getRoot().getLoader());
        String service;
        if (prod != null)
            service = prod.getProperty("license.service");
        else
            service = null;
        if (service != null) {
            // The network pattern is taken from the "activator" bundle under InfoPanel.class and
            // receives the license.service value as its single argument.
            Properties prop = LangProperties.getLang(
                    InfoPanel.class, "activator", loc);
            String networkPattern = prop.getProperty("servicepanel.network");
            result = String.format(loc, networkPattern, service);
        }

        return result;
    } /* buildNetworkText */

} /* ServicePanel */
