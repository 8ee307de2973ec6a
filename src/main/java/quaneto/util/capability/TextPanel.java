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
    private EnvironmentHolder environmentActivity;
    private TextView familyLabel;
    private Spinner familySpinner;
    private TextView sizeLabel;
    private Spinner sizeSpinner;

    /**
     * <p>Create a text panel.</p>
     *
     * @param n The context.
     */
    TextPanel(Context n) {
        super(n);

        // Selection is by exact string, so setFamily accepts only these names.
        ArrayAdapter<String> familyAdapter = new ArrayAdapter<String>(n,
                android.R.layout.simple_spinner_item,
                new String[]{"monospace", "sans-serif", "sans-serif-light", "sans-serif-condensed", "serif"});
        familyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // An Integer array, so getPosition matches an autoboxed int by equals. For example,
        // setSize(18) selects position 2.
        Integer[] fontSizes = {11, 14, 18, 22, 26};
        ArrayAdapter<Integer> sizeAdapter = new ArrayAdapter<Integer>(n,
                android.R.layout.simple_spinner_item, fontSizes);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        familyLabel = new TextView(n);
        familyLabel.setTextAppearance(n, android.R.style.TextAppearance_Medium);
        // Ids 500 to 504 are distinct within the panel, since view state is saved by id.
        familyLabel.setId(504);
        TableRow.LayoutParams s1 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        s1.setMargins(0, 0, 12, 0);

        TableRow r1 = new TableRow(n);
        r1.addView(familyLabel, s1);

        familySpinner = new Spinner(n);
        familySpinner.setId(503);
        familySpinner.setAdapter(familyAdapter);
        TableRow.LayoutParams s2 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        r1.addView(familySpinner, s2);

        TableLayout tl = new TableLayout(n);
        tl.setPadding(12, 12, 12, 12);
        tl.addView(r1, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        sizeLabel = new TextView(n);
        sizeLabel.setTextAppearance(n, android.R.style.TextAppearance_Medium);
        sizeLabel.setId(502);
        TableRow.LayoutParams s3 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        s3.setMargins(0, 0, 12, 0);

        TableRow r2 = new TableRow(n);
        r2.addView(sizeLabel, s3);

        sizeSpinner = new Spinner(n);
        sizeSpinner.setId(501);
        sizeSpinner.setAdapter(sizeAdapter);
        TableRow.LayoutParams s4 = new TableRow.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        r2.addView(sizeSpinner, s4);

        tl.addView(r2, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        setId(500);

        addView(tl);
    }

    /**
     * <p>Apply labels for text panel.</p>
     */
    void applyLabels() {
        Properties bundle = LangProperties.getLang(TextPanel.class, "settings", environmentActivity.getEnvironment().getLocale());

        familyLabel.setText(bundle.getProperty("textpanel.family"));
        sizeLabel.setText(bundle.getProperty("textpanel.size"));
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
     * <p>Get the font family.</p>
     *
     * @return The font family.
     */
    String getFamily() {
        // Both adapters are never empty, so a selection always exists. It starts at position 0,
        // which is monospace and 11.
        return (String) familySpinner.getSelectedItem();
    }

    /**
     * <p>Get the font size.</p>
     *
     * @return The font size.
     */
    int getSize() {
        // The unboxing cast matches the Integer items of sizeAdapter.
        return (Integer) sizeSpinner.getSelectedItem();
    }

    /**
     * <p>Set the font family.</p>
     *
     * @param f The font family.
     */
    void setFamily(String f) {
        // This unchecked cast holds because the constructor set this adapter.
        ArrayAdapter<String> familyAdapter =
                (ArrayAdapter<String>) familySpinner.getAdapter();
        int pos = familyAdapter.getPosition(f);
        // An unknown family keeps the current selection. For example, setFamily("cursive") on a
        // fresh panel leaves getFamily returning monospace.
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
        int pos = sizeAdapter.getPosition(s);
        // A size outside 11, 14, 18, 22 and 26, such as 12, likewise keeps the current size.
        if (pos != -1)
            sizeSpinner.setSelection(pos);
    }

}
