/*
 * Builds a scrollable form of three label and number-field rows, for buffer, scroll and history
 * sizes, inside one padded table. Values travel as decimal text: the setters write
 * Integer.toString output, and the getters parse the field text back with Integer.parseInt. Label
 * texts are filled in separately by applyLabels from a locale-specific "settings" bundle, which it
 * finds through the host. The host must therefore be set before labels are applied.
 */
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
     * Must be set through setHost before applyLabels, which dereferences it.
     */
    private EnvironmentHolder host;
    /**
     * Each label and field pair is created in the constructor and kept in a field, so the getters,
     * setters and applyLabels can reach it later.
     */
    private TextView bufferLabel;
    private SingleLineEditText bufferField;
    private TextView scrollLabel;
    private SingleLineEditText scrollField;
    private TextView historyLabel;
    private SingleLineEditText historyField;

    /**
     * <p>Create a terminal panel.</p>
     *
     * @param context The context.
     */
    TerminalPanel(Context context) {
        super(context);

        // The rows follow one pattern: a medium-text label with a right margin, then a
        // right-aligned single-line field. They are added to the table in this order, so the
        // buffer row is on top, then scroll, then history.
        TableRow bufferRow = new TableRow(context);
        bufferLabel = new TextView(context);
        bufferLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        // Labels take even ids and fields odd ids, one pair per row: buffer 206/205, scroll
        // 204/203, history 202/201. The panel itself is 200.
        bufferLabel.setId(206);
        TableRow.LayoutParams bufferLabelParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        // The right margin of 12 separates label from field; rows scrollRow and historyRow repeat
        // this layout.
        bufferLabelParams.setMargins(0, 0, 12, 0);
        bufferRow.addView(bufferLabel, bufferLabelParams);
        // The first constructor argument is passed through to SingleLineEditText unchanged, and
        // all three fields use the same value.
        bufferField = new SingleLineEditText(5, context);
        bufferField.setId(205);
        // Right gravity lines up the numbers against the right edge of their fields.
        bufferField.setGravity(Gravity.RIGHT);
        bufferRow.addView(bufferField, new
                TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableLayout table = new TableLayout(context);
        // Padding of 12 on every side of the table, matching the 12 right margin between label and
        // field.
        table.setPadding(12, 12, 12, 12);
        table.addView(bufferRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow scrollRow = new TableRow(context);
        scrollLabel = new TextView(context);
        scrollLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        scrollLabel.setId(204);
        TableRow.LayoutParams scrollLabelParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        scrollLabelParams.setMargins(0, 0, 12, 0);
        scrollRow.addView(scrollLabel, scrollLabelParams);
        scrollField = new SingleLineEditText(5, context);
        scrollField.setId(203);
        scrollField.setGravity(Gravity.RIGHT);
        scrollRow.addView(scrollField, new
                TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        table.addView(scrollRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow historyRow = new TableRow(context);
        historyLabel = new TextView(context);
        historyLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        historyLabel.setId(202);
        TableRow.LayoutParams historyLabelParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        historyLabelParams.setMargins(0, 0, 12, 0);
        historyRow.addView(historyLabel, historyLabelParams);
        historyField = new SingleLineEditText(5, context);
        historyField.setId(201);
        historyField.setGravity(Gravity.RIGHT);
        historyRow.addView(historyField, new
                TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        table.addView(historyRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // Gives the panel its own fixed id, 200, which sits just below the ids of its children.
        setId(200);

        // A ScrollView takes a single direct child, so all the rows live inside this one table.
        addView(table);
    }

    /**
     * <p>Apply labels for terminal panel.</p>
     */
    void applyLabels() {
        // Re-reads the bundle on each call, so calling it again after the environment's locale
        // changes picks up the new label texts.
        Properties bundle = LangProperties.getLang(TerminalPanel.class, "settings",
                host.getEnvironment().getLocale());

        bufferLabel.setText(bundle.getProperty("terminalpanel.buffer"));
        scrollLabel.setText(bundle.getProperty("terminalpanel.scroll"));
        historyLabel.setText(bundle.getProperty("terminalpanel.history"));
    }

    /**
     * <p>Set the host.</p>
     *
     * @param host The host.
     */
    void setHost(EnvironmentHolder host) {
        this.host = host;
    }

    /**
     * <p>Get the buffer size.</p>
     *
     * @return The buffer size.
     */
    int getBufferSize() {
        // Throws NumberFormatException when the text is empty or not a decimal integer. For
        // example, "1000" gives 1000, while "1k" throws. No range check is applied.
        return Integer.parseInt(bufferField.getText2());
    }

    /**
     * <p>Get the scroll size.</p>
     *
     * @return The scroll size.
     */
    int getScrollSize() {
        // Parses the same way as getBufferSize, with the same exception on empty or non-numeric
        // text.
        return Integer.parseInt(scrollField.getText2());
    }

    /**
     * <p>Get the history size.</p>
     *
     * @return The history size.
     */
    int getHistorySize() {
        // Parses the same way as getBufferSize, with the same exception on empty or non-numeric
        // text.
        return Integer.parseInt(historyField.getText2());
    }

    /**
     * <p>Set the buffer size.</p>
     *
     * @param s The buffer size.
     */
    void setBufferSize(int s) {
        // Writes the plain decimal form, so the value round-trips through getBufferSize. For
        // example, -5 becomes "-5" and parses back to -5.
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
