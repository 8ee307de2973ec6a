package quaneto.util.capability;

import android.content.Context;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Properties;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.SingleLineEditText;

/**
 * <p>The terminal panel class.</p>
 */
final class TerminalPanel extends ScrollView {
    /**
     * Must be set through setEnvironmentActivity before applyLabels, which dereferences it.
     */
    private EnvironmentHolder environmentActivity;
    private TextView bufferLabel;
    private SingleLineEditText bufferField;
    private TextView scrollLabel;
    private SingleLineEditText scrollField;
    private TextView historyLabel;
    private SingleLineEditText historyField;

    /**
     * <p>Create a terminal panel.</p>
     *
     * @param n The context.
     */
    TerminalPanel(Context n) {
        super(n);

        TableRow r1 = new TableRow(n);
        bufferLabel = new TextView(n);
        bufferLabel.setTextAppearance(n, android.R.style.TextAppearance_Medium);
        // Ids 200 to 206 are distinct within this panel. Android saves and restores view state by
        // id, so a reused id would mix up the fields' contents.
        bufferLabel.setId(206);
        TableRow.LayoutParams s1 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        // The right margin of 12 separates label from field; rows r2 and r3 repeat this layout.
        s1.setMargins(0, 0, 12, 0);
        r1.addView(bufferLabel, s1);
        bufferField = new SingleLineEditText(5, n);
        bufferField.setId(205);
        bufferField.setGravity(Gravity.RIGHT);
        r1.addView(bufferField, new
                TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // All three rows share one TableLayout, so labels and fields line up in two columns.
        TableLayout tl = new TableLayout(n);
        tl.setPadding(12, 12, 12, 12);
        tl.addView(r1, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow r2 = new TableRow(n);
        scrollLabel = new TextView(n);
        scrollLabel.setTextAppearance(n, android.R.style.TextAppearance_Medium);
        scrollLabel.setId(204);
        TableRow.LayoutParams s2 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        s2.setMargins(0, 0, 12, 0);
        r2.addView(scrollLabel, s2);
        scrollField = new SingleLineEditText(5, n);
        scrollField.setId(203);
        scrollField.setGravity(Gravity.RIGHT);
        r2.addView(scrollField, new
                TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        tl.addView(r2, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow r3 = new TableRow(n);
        historyLabel = new TextView(n);
        historyLabel.setTextAppearance(n, android.R.style.TextAppearance_Medium);
        historyLabel.setId(202);
        TableRow.LayoutParams s3 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        s3.setMargins(0, 0, 12, 0);
        r3.addView(historyLabel, s3);
        historyField = new SingleLineEditText(5, n);
        historyField.setId(201);
        historyField.setGravity(Gravity.RIGHT);
        r3.addView(historyField, new
                TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        tl.addView(r3, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        setId(200);

        // A ScrollView takes exactly one direct child, so the whole table is added once at the
        // end.
        addView(tl);
    }

    /**
     * <p>Apply labels for terminal panel.</p>
     */
    void applyLabels() {
        // Labels come from the settings bundle for the environment's locale, so calling this again
        // after a locale change sets the new texts.
        Properties bundle = LangProperties.getLang(TerminalPanel.class, "settings", environmentActivity.getEnvironment().getLocale());

        bufferLabel.setText(bundle.getProperty("terminalpanel.buffer"));
        scrollLabel.setText(bundle.getProperty("terminalpanel.scroll"));
        historyLabel.setText(bundle.getProperty("terminalpanel.history"));
    }

    /**
     * <p>Set the environment activity.</p>
     *
     * @param ea The environment activity.
     */
    void setEnvironmentActivity(EnvironmentHolder ea) {
        environmentActivity = ea;
    }

    /**
     * <p>Get the buffer size.</p>
     *
     * @return The buffer size.
     */
    int getBufferSize() {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text, or on a
        // value outside the int range. No range is checked here, and the other two getters behave
        // the same way.
        return Integer.parseInt(bufferField.getText2());
    }

    /**
     * <p>Get the scroll size.</p>
     *
     * @return The scroll size.
     */
    int getScrollSize() {
        return Integer.parseInt(scrollField.getText2());
    }

    /**
     * <p>Get the history size.</p>
     *
     * @return The history size.
     */
    int getHistorySize() {
        return Integer.parseInt(historyField.getText2());
    }

    /**
     * <p>Set the buffer size.</p>
     *
     * @param s The buffer size.
     */
    void setBufferSize(int s) {
        // The Integer.toString output parses back to the same value in the matching getter.
        bufferField.setText(Integer.toString(s));
    }

    /**
     * <p>Set the scroll size.</p>
     *
     * @param s The scroll size.
     */
    void setScrollSize(int s) {
        scrollField.setText(Integer.toString(s));
    }

    /**
     * <p>Set the history size.</p>
     *
     * @param s The history size.
     */
    void setHistorySize(int s) {
        historyField.setText(Integer.toString(s));
    }

}
