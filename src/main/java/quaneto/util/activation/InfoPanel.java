/*
 * Builds the product information page. A scrollable table shows a release label and date, a status
 * label with the current license message, and an order label with an HTML shop link. A busy line
 * is added only when the mask includes action pages. After setHost, setCapability and
 * setKnowledgebase, refresh fills the localized labels, asks the capability for the release date,
 * and hides the order section when the product description lacks license.info. showMessage turns a
 * license message string into an InterpreterMessage rendered through the knowledge base.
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
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.term.Knowledgebase;

import telnenia.util.config.ConfigSet;
import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;

import quaneto.util.license.LicenseCheckTask;

final class InfoPanel extends LinearLayout {
    /**
     * Ids in the 300 range keep these views apart from the service and email panels, so Android
     * can save and restore view state per id.
     */
    private static final int ID_RELEASEVIEW = 301;
    private static final int ID_RELEASEDATEVIEW = 302;
    private static final int ID_STATUSVIEW = 303;
    private static final int ID_MESSAGEVIEW = 304;
    private static final int ID_ORDERVIEW = 305;
    private static final int ID_INFOVIEW = 306;
    private static final int ID_MAINSCROLL = 307;
    private static final int ID_BUSYVIEW = 308;

    /**
     * Injected after construction; refresh, showMessage and showBusy read them, so they must be
     * set before any of those calls.
     */
    private EnvironmentHolder host;
    private Knowledgebase knowledgebase;
    private Capability capability;

    private TextView releaseView;
    private TextView releaseDateView;
    private TextView statusView;
    private TextView messageView;
    private TextView orderView;
    private TextView infoView;
    private TextView busyView;

    /**
     * <p>Create the info panel.</p>
     *
     * @param c    The app context.
     * @param mask The mask.
     */
    InfoPanel(Context c, int mask) {
        super(c);
        TableLayout mainTable = new TableLayout(c);
        mainTable.setPadding(12, 12, 12, 12);

        releaseView = new TextView(c);
        releaseView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        releaseView.setId(ID_RELEASEVIEW);
        TableLayout.LayoutParams releaseParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(releaseView, releaseParams);

        releaseDateView = new TextView(c);
        releaseDateView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        releaseDateView.setId(ID_RELEASEDATEVIEW);
        TableLayout.LayoutParams releaseDateParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom margins after the release date and after the message split the page into release,
        // status and order groups.
        releaseDateParams.setMargins(0, 0, 0, 12);
        mainTable.addView(releaseDateView, releaseDateParams);

        statusView = new TextView(c);
        statusView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        statusView.setId(ID_STATUSVIEW);
        TableLayout.LayoutParams statusParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(statusView, statusParams);

        messageView = new TextView(c);
        messageView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        messageView.setId(ID_MESSAGEVIEW);
        TableLayout.LayoutParams messageParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(0, 0, 0, 12);
        mainTable.addView(messageView, messageParams);

        orderView = new TextView(c);
        orderView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        orderView.setId(ID_ORDERVIEW);
        TableLayout.LayoutParams orderParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(orderView, orderParams);

        infoView = new TextView(c);
        infoView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        infoView.setId(ID_INFOVIEW);
        // Lets the user follow the shop link inside the info HTML.
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
        TableLayout.LayoutParams infoParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(infoView, infoParams);

        ScrollView mainScroll = new ScrollView(c);
        mainScroll.setId(ID_MAINSCROLL);
        mainScroll.addView(mainTable);

        setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 gives the scroll area all remaining space, keeping the
        // optional busy line at the bottom.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        addView(mainScroll, scrollParams);

        // The busy line exists only when a service or email page is shown. Otherwise
        // busyView stays null and showBusy must not be called.
        if ((mask & ActivationTask.FLAG_ACTIONS) != 0) {
            busyView = new TextView(c);
            busyView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
            busyView.setPadding(12, 0, 12, 12);
            busyView.setId(ID_BUSYVIEW);
            busyView.setText(" ");

            LinearLayout.LayoutParams busyParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(busyView, busyParams);
        }
    }

    /**
     * <p>Refresh the visual state.</p>
     */
    void refresh() {
        Locale loc = host.getEnvironment().getLocale();
        // Labels come from the "activator" bundle for the host's current locale, so a locale
        // change takes effect on the next refresh.
        Properties prop = LangProperties.getLang(
                InfoPanel.class, "activator", loc);

        releaseView.setText(prop.getProperty("infopanel.release"));
        statusView.setText(prop.getProperty("infopanel.status"));
        orderView.setText(prop.getProperty("infopanel.order"));

        // The capability resolves the release date for this locale from the root's class loader
        // and the foyer's config.
        ClassLoader loader = knowledgebase.getRoot().getLoader();
        ConfigSet config = knowledgebase.getFoyer().getConfig();
        String releaseDate;
        releaseDate = capability.getProductReleaseDate(loc, loader, config);
        releaseDateView.setText(releaseDate);

        String infoText = buildInfoText(capability, knowledgebase, loc);

        // The order label and the shop link are shown or hidden together. GONE also removes their
        // space from the table, so no empty gap is left.
        if (infoText != null) {
            infoView.setText(Html.fromHtml(infoText));
            infoView.setVisibility(VISIBLE);
            orderView.setVisibility(VISIBLE);
        } else {
            // The text is reset to a single space, so the hidden view keeps no link from an
            // earlier refresh.
            infoView.setText(" ");
            infoView.setVisibility(GONE);
            orderView.setVisibility(GONE);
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
        // -1 blanks the line. Otherwise the localized busy label gets one dot per count, so 2
        // gives the label plus "..", and 0 or another negative leaves the label alone. The label
        // key is the same servicepanel.busy entry the other panels use.
        if (dots == -1) {
            busyView.setText(" ");
        } else {
            Locale loc = host.getEnvironment().getLocale();
            Properties prop = LangProperties.getLang(
                    InfoPanel.class, "activator", loc);
            StringBuilder text = new StringBuilder();
            text.append(prop.getProperty("servicepanel.busy"));
            for (int i = 0; i < dots; i++)
                text.append('.');
            busyView.setText(text.toString());
        }
    }

    /**
     * <p>Show the interpreter message.</p>
     *
     * @param mesg The interpreter message.
     */
    void showMessage(String mesg) {
        // LicenseCheckTask maps the string to an InterpreterMessage, and its toString with the
        // knowledge base renders the text, so knowledgebase must be set before this call.
        InterpreterMessage msg = LicenseCheckTask.licenseMessage(mesg);
        messageView.setText(msg.toString(knowledgebase));
    }

    /**
     * <p>Build the info text.</p>
     *
     * @param cap    The capability.
     * @param knowledgebase The knowledge base.
     * @param loc    The locale.
     * @return The HTML string or null.
     */
    private static String buildInfoText(Capability cap,
                                        Knowledgebase knowledgebase,
                                        Locale loc) {
        String result = null;

        // A null description model or a missing license.info gives null, which refresh takes as
        // the signal to hide the order section.
        Properties prod = cap.getDescrModel(loc, knowledgebase.getRoot().getLoader());
        String info;
        if (prod != null)
            info = prod.getProperty("license.info");
        else
            info = null;
        if (info != null) {
            Properties prop = LangProperties.getLang(
                    InfoPanel.class, "activator", loc);
            String shopPattern = prop.getProperty("infopanel.shop");
            // The shop pattern receives the license.info value as its single argument, formatted
            // with the user's locale.
            result = String.format(loc, shopPattern, info);
        }

        return result;
    } /* buildInfoText */

} /* InfoPanel */
