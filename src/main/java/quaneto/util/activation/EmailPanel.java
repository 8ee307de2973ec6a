/*
 * Builds the page for requesting activation by email. A scrollable table holds an HTML summary
 * with the generated mail link, an id label, a multi-line address field, a footer, and a second
 * multi-line field for the encoded reply, with a busy line pinned below. The owner must call
 * setHost, setCapability and setKnowledgebase before refresh, or before showBusy with a count
 * other than -1, because both read those fields. refresh rebuilds the localized text and
 * recomputes the mail link from the current address, so the link reflects the address only as of
 * the last refresh. getEncodedField hands the pasted reply back.
 */
package quaneto.util.activation;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Properties;

import quaneto.tools.call.Capability;
import quaneto.tools.term.Knowledgebase;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.MinLinesEditText;

final class EmailPanel extends LinearLayout {
    /**
     * Fixed ids, distinct from the 100 and 300 ranges of the other panels, let Android save and
     * restore each view's state, such as typed text, when the hierarchy is recreated.
     */
    private static final int ID_SUMMARYVIEW = 205;
    private static final int ID_IDVIEW = 206;
    private static final int ID_ADDRESSFIELD = 207;
    private static final int ID_FOOTERVIEW = 208;
    private static final int ID_ENCODEDVIEW = 209;
    private static final int ID_ENCODEDFIELD = 210;
    private static final int ID_MAINSCROLL = 211;
    private static final int ID_BUSYVIEW = 212;

    /**
     * Injected after construction and read only when refresh or showBusy runs, so construction
     * needs none of them.
     */
    private EnvironmentHolder host;
    private Knowledgebase knowledgebase;
    private Capability capability;

    private TextView summaryView;
    private TextView idView;
    private MinLinesEditText addressField;
    private TextView footerView;
    private TextView encodedView;
    private MinLinesEditText encodedField;
    private TextView busyView;

    /**
     * <p>Create the email panel.</p>
     *
     * @param c The app context.
     */
    EmailPanel(Context c) {
        super(c);
        TableLayout mainTable = new TableLayout(c);
        mainTable.setPadding(12, 12, 12, 12);

        summaryView = new TextView(c);
        summaryView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        summaryView.setId(ID_SUMMARYVIEW);
        // Makes links inside the HTML summary clickable; the mail link comes from
        // buildEmailMessage.
        summaryView.setMovementMethod(LinkMovementMethod.getInstance());
        TableLayout.LayoutParams summaryParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(summaryView, summaryParams);

        idView = new TextView(c);
        idView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        idView.setId(ID_IDVIEW);
        TableLayout.LayoutParams idParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(idView, idParams);

        addressField = new MinLinesEditText(3, 24, c);
        addressField.setId(ID_ADDRESSFIELD);
        addressField.setGravity(Gravity.TOP);
        // Horizontal scrolling keeps long address lines from wrapping inside the field.
        addressField.setHorizontallyScrolling(true);
        TableLayout.LayoutParams addressParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin of 12 separates the address field from the footer text below it.
        addressParams.setMargins(0, 0, 0, 12);
        mainTable.addView(addressField, addressParams);

        footerView = new TextView(c);
        footerView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        footerView.setId(ID_FOOTERVIEW);
        footerView.setMovementMethod(LinkMovementMethod.getInstance());
        TableLayout.LayoutParams footerParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(footerView, footerParams);

        encodedView = new TextView(c);
        encodedView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        encodedView.setId(ID_ENCODEDVIEW);
        TableLayout.LayoutParams encodedLabelParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(encodedView, encodedLabelParams);

        encodedField = new MinLinesEditText(3, 24, c);
        encodedField.setId(ID_ENCODEDFIELD);
        encodedField.setGravity(Gravity.TOP);
        encodedField.setHorizontallyScrolling(true);
        TableLayout.LayoutParams encodedFieldParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTable.addView(encodedField, encodedFieldParams);

        ScrollView mainScroll = new ScrollView(c);
        mainScroll.setId(ID_MAINSCROLL);
        mainScroll.addView(mainTable);

        busyView = new TextView(c);
        busyView.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        busyView.setPadding(12, 0, 12, 12);
        busyView.setId(ID_BUSYVIEW);
        // Starts as a single space rather than empty text; showBusy(-1) restores this same value.
        busyView.setText(" ");

        setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the scroll area all the space left after the wrap-content
        // busy line, so the busy line stays visible at the bottom however long the table grows.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        addView(mainScroll, scrollParams);
        LinearLayout.LayoutParams busyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(busyView, busyParams);
    }

    /**
     * <p>Retrieve the contents of the encoded field.</p>
     *
     * @return The encoded field.
     */
    String getEncodedField() {
        return encodedField.getText2();
    }

    /**
     * <p>Refresh the visual state.</p>
     */
    void refresh() {
        Locale loc = host.getEnvironment().getLocale();
        Properties prop = LangProperties.getLang(
                EmailPanel.class, "activator", loc);

        // Labels come from the "activator" language bundle for EmailPanel in the host's current
        // locale, so a locale change shows only after the next refresh.
        idView.setText(prop.getProperty("emailpanel.id"));
        encodedView.setText(prop.getProperty("emailpanel.encoded"));

        // The address is read from the field at refresh time. A null result, when the product
        // description has no license.email, leaves the summary empty.
        String email = buildEmailMessage(addressField.getText2(),
                capability, knowledgebase, loc);
        String summary;
        if (email != null) {
            summary = email;
        } else {
            summary = "";
        }
        // The appended break and non-breaking space add a blank line after the summary; with an
        // empty summary only that blank line remains.
        summaryView.setText(Html.fromHtml(summary + "<br>&nbsp;"));

        // The divider text is framed by a blank line above and below it.
        String footer = "&nbsp;<br>" + prop.getProperty("emailpanel.div") +
                "<br>&nbsp;";
        footerView.setText(Html.fromHtml(footer));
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
        // -1 blanks the indicator. Any other count appends that many dots to the localized busy
        // label: 3 gives the label followed by "...", and 0 or another negative gives the label
        // alone, since the loop does not run.
        if (dots == -1) {
            busyView.setText(" ");
        } else {
            Locale loc = host.getEnvironment().getLocale();
            Properties prop = LangProperties.getLang(
                    EmailPanel.class, "activator", loc);
            StringBuilder text = new StringBuilder();
            text.append(prop.getProperty("servicepanel.busy"));
            for (int i = 0; i < dots; i++)
                text.append('.');
            busyView.setText(text.toString());
        }
    } /* showBusy */

    /**
     * <p>Set the activation address.</p>
     *
     * @param text The activation address.
     */
    void setAddress(String text) {
        addressField.setText(text);
    }

    /**
     * <p>Build the email message.</p>
     *
     * @param address     The address.
     * @param cap         The capability.
     * @param knowledgebase The knowledge base.
     * @param loc         The locale.
     * @return The HTML string or null.
     */
    private static String buildEmailMessage(String address,
                                            Capability cap,
                                            Knowledgebase knowledgebase,
                                            Locale loc) {
        String result = null;

        // The description model is looked up for the locale with the knowledge base root's class
        // loader. No model, or no license.email key in it, makes the method return null.
        Properties prod = cap.getDescrModel(loc, knowledgebase.getRoot().getLoader());
        String email;
        if (prod != null)
            email = prod.getProperty("license.email");
        else
            email = null;
        if (email != null) {
            // The send pattern, subject and body prefix come from the "activator" bundle looked up
            // under InfoPanel.class.
            Properties prop = LangProperties.getLang(
                    InfoPanel.class, "activator", loc);

            String sendPattern = prop.getProperty("emailpanel.send");
            String subject = prop.getProperty("emailpanel.subject");

            String body = "";
            // UTF-8 is a charset every Java platform must support, so the catch only satisfies the
            // checked exception; if it were reached, body would stay empty.
            try {
                // The address is URL-encoded as UTF-8 so it can sit inside a link: "a b&c" becomes
                // "a+b%26c", and the body is the localized prefix followed by that.
                body = prop.get("emailpanel.body") +
                        URLEncoder.encode(address, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            // The pattern receives the subject, the body and the product's email address in that
            // order, formatted with the user's locale.
            result = String.format(loc, sendPattern, subject, body, email);
        }

        return result;
    } /* buildEmailMessage */

} /* EmailPanel */
