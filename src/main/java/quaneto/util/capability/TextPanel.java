/*
 * Builds a scrollable form with two rows, a font family spinner and a font size spinner, each
 * backed by a fixed array adapter. The getters return the currently selected item. The setters
 * look the value up in the adapter and select it, and leave the selection alone when the value is
 * not one of the choices. Label texts come from a locale-specific "settings" bundle through the
 * host, so setHost must be called before applyLabels.
 */
package quaneto.util.capability;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Properties;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;

/**
 * <p>The text panel class.</p>
 */
final class TextPanel extends ScrollView {
    /**
     * Read only by applyLabels, which dereferences it, so it has to be set through setHost first.
     */
    private EnvironmentHolder host;
    private TextView familyLabel;
    private Spinner familySpinner;
    private TextView sizeLabel;
    private Spinner sizeSpinner;

    /**
     * <p>Create a text panel.</p>
     *
     * @param context The context.
     */
    TextPanel(Context context) {
        super(context);

        // The choices are fixed at these five family names. setFamily can select only one of them,
        // and getFamily can return only one of them.
        ArrayAdapter<String> familyAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item,
                new String[]{"monospace", "sans-serif", "sans-serif-light", "sans-serif-condensed", "serif"});
        // The dropdown layout is used for the open list, and simple_spinner_item for the closed
        // spinner.
        familyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Sizes are boxed Integers, so getSize casts the selected item back to Integer and setSize
        // searches the adapter with a boxed value.
        Integer[] fontSizes = {11, 14, 18, 22, 26};
        ArrayAdapter<Integer> sizeAdapter = new ArrayAdapter<Integer>(context,
                android.R.layout.simple_spinner_item, fontSizes);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        familyLabel = new TextView(context);
        familyLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        // Ids follow the same scheme as the terminal panel: family label 504 and spinner 503, size
        // label 502 and spinner 501, panel 500.
        familyLabel.setId(504);
        TableRow.LayoutParams familyLabelParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        // A right margin of 12 separates each label from its spinner, matching the table padding.
        familyLabelParams.setMargins(0, 0, 12, 0);

        TableRow familyRow = new TableRow(context);
        familyRow.addView(familyLabel, familyLabelParams);

        familySpinner = new Spinner(context);
        familySpinner.setId(503);
        familySpinner.setAdapter(familyAdapter);
        TableRow.LayoutParams familySpinnerParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        familyRow.addView(familySpinner, familySpinnerParams);

        TableLayout table = new TableLayout(context);
        table.setPadding(12, 12, 12, 12);
        table.addView(familyRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        sizeLabel = new TextView(context);
        sizeLabel.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        sizeLabel.setId(502);
        TableRow.LayoutParams sizeLabelParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        sizeLabelParams.setMargins(0, 0, 12, 0);

        TableRow sizeRow = new TableRow(context);
        sizeRow.addView(sizeLabel, sizeLabelParams);

        sizeSpinner = new Spinner(context);
        sizeSpinner.setId(501);
        sizeSpinner.setAdapter(sizeAdapter);
        TableRow.LayoutParams sizeSpinnerParams = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        sizeRow.addView(sizeSpinner, sizeSpinnerParams);

        table.addView(sizeRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // The panel's own id sits just below its children's ids.
        setId(500);

        addView(table);
    }

    /**
     * <p>Apply labels for text panel.</p>
     */
    void applyLabels() {
        // Re-reads the bundle on each call, so the labels follow the environment's current locale.
        Properties bundle = LangProperties.getLang(TextPanel.class, "settings",
                host.getEnvironment().getLocale());

        familyLabel.setText(bundle.getProperty("textpanel.family"));
        sizeLabel.setText(bundle.getProperty("textpanel.size"));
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
     * <p>Get the font family.</p>
     *
     * @return The font family.
     */
    String getFamily() {
        // Returns the selected entry as the same String held in the adapter, which setFamily can
        // then find again.
        return (String) familySpinner.getSelectedItem();
    }

    /**
     * <p>Get the font size.</p>
     *
     * @return The font size.
     */
    int getSize() {
        // The cast unboxes the selected Integer, so the result is one of 11, 14, 18, 22 or 26.
        return (Integer) sizeSpinner.getSelectedItem();
    }

    /**
     * <p>Set the font family.</p>
     *
     * @param f The font family.
     */
    void setFamily(String f) {
        ArrayAdapter<String> familyAdapter =
                (ArrayAdapter<String>) familySpinner.getAdapter();
        // getPosition matches by equals. For example, "serif" is found at 4, and a name not in the
        // list gives -1.
        int pos = familyAdapter.getPosition(f);
        // On -1 the current selection is kept, so an unknown stored family leaves the spinner
        // where it was.
        if (pos != -1)
            familySpinner.setSelection(pos);
    }

    /**
     * <p>Set the font size.</p>
     *
     * @param s The font size.
     */
    void setSize(int s) {
        ArrayAdapter<Integer> sizeAdapter =
                (ArrayAdapter<Integer>) sizeSpinner.getAdapter();
        // s is autoboxed before the lookup. For example, 14 is found at position 1, while 12 gives
        // -1 and leaves the selection unchanged.
        int pos = sizeAdapter.getPosition(s);
        if (pos != -1)
            sizeSpinner.setSelection(pos);
    }

}
