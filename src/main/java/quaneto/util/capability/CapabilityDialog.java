package quaneto.util.capability;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import telnenia.util.wire.LangProperties;

import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentDialog;
import mirevel.util.env.EnvironmentEvent;
import mirevel.util.env.EnvironmentHolder;
import mirevel.util.env.EnvironmentListener;
import mirevel.util.env.RefreshEvent;
import mirevel.util.widget.DialogDismisser;
import mirevel.util.widget.SingleLineEditText;

/**
 * <p>The capability dialog.</p>
 *
 */
final class CapabilityDialog extends EnvironmentDialog
        implements View.OnClickListener, EnvironmentListener {
    private ArrayList<Integer> stateValues = new ArrayList<Integer>();
    private ArrayList<String> stateLabels = new ArrayList<String>();
    private int flags;
    private TextView nameLabel;
    private SingleLineEditText nameField;
    private TextView stateLabel;
    private Spinner stateSpinner;
    private Button okButton;
    private Button cancelButton;

    private boolean confirmed;

    /**
     * <p>Create a capability dialog.</p>
     *
     * @param c  The context.
     * @param ff The flags.
     */
    CapabilityDialog(Context c,
                     int ff) {
        super(c);

        flags = ff;

        stateValues.add(Integer.valueOf(CapabilityItem.STATE_OFF));
        stateLabels.add(" ");
        // flag 0x100 suppresses the undefined state
        if ((flags & 0x100) == 0) {
            stateValues.add(Integer.valueOf(CapabilityItem.STATE_UNDEF));
            stateLabels.add(" ");
        }
        stateValues.add(Integer.valueOf(CapabilityItem.STATE_ON));
        stateLabels.add(" ");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
                android.R.layout.simple_spinner_item, stateLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        TableRow row1 = new TableRow(c);
        nameLabel = new TextView(c);
        nameLabel.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        nameLabel.setId(902);
        TableRow.LayoutParams tableParam1 = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableParam1.span = 3;
        tableParam1.setMargins(0, 0, 12, 0);
        row1.addView(nameLabel, tableParam1);

        TableLayout table = new TableLayout(c);
        table.setPadding(12, 12, 12, 12);
        table.setColumnStretchable(2, true);
        table.addView(row1, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow row2 = new TableRow(c);
        nameField = new SingleLineEditText(c);
        nameField.setId(901);
        TableRow.LayoutParams tableParam2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableParam2.span = 3;
        row2.addView(nameField, tableParam2);
        table.addView(row2, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        stateLabel = new TextView(c);
        stateLabel.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        stateLabel.setId(904);
        TableRow.LayoutParams tableParam3 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        tableParam3.setMargins(0, 0, 12, 0);
        TableRow row3 = new TableRow(c);
        row3.addView(stateLabel, tableParam3);

        stateSpinner = new Spinner(c);
        stateSpinner.setId(903);
        stateSpinner.setAdapter(adapter);
        row3.addView(stateSpinner, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        table.addView(row3, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(c);
        scroll.setId(900);
        scroll.addView(table);

        okButton = new Button(c);
        okButton.setId(910);
        okButton.setOnClickListener(this);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout linear2 = new LinearLayout(c);
        linear2.setOrientation(LinearLayout.HORIZONTAL);
        linear2.addView(okButton, param3);

        cancelButton = new Button(c);
        cancelButton.setId(911);
        cancelButton.setOnClickListener(this);
        linear2.addView(cancelButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout linear = new LinearLayout(c);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        linear.addView(linear2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(linear);
    }

    /**
     * <p>Reset the labels after a locale change.</p>
     */
    private void refreshLabels() {
        Locale locale = getEnvironment().getLocale();
        Properties kid = LangProperties.getLang(CapabilityDialog.class,
                "settings", locale);
        setTitle(kid.getProperty("capabilitydialog.title"));
        nameLabel.setText(kid.getProperty("capabilitydialog.name"));
        stateLabel.setText(kid.getProperty("capabilitydialog.init"));
        okButton.setText(kid.getProperty("capabilitydialog.ok"));
        cancelButton.setText(kid.getProperty("capabilitydialog.cancel"));

        int offset = 0;
        stateLabels.set(offset, kid.getProperty("capabilitydialog.state.no"));
        offset++;
        if ((flags & 0x100) == 0) {
            stateLabels.set(offset, kid.getProperty("capabilitydialog.state.undef"));
            offset++;
        }
        stateLabels.set(offset, kid.getProperty("capabilitydialog.state.yes"));
        ((ArrayAdapter<?>) stateSpinner.getAdapter()).notifyDataSetChanged();
    }

    /**
     * <p>Retrieve the init.</p>
     *
     * @return The init.
     */
    int getSelectedState() {
        int offset = stateSpinner.getSelectedItemPosition();
        return stateValues.get(offset).intValue();
    }

    /**
     * <p>Retrieve the capability name.</p>
     *
     * @return The capability name.
     */
    String getName() {
        return nameField.getText2();
    }

    /**
     * <p>Offer decision panel.</p>
     * @param modal The dialog.
     */
    public void showModal(Dialog modal) {
        setEnvironment(((EnvironmentHolder) modal).getEnvironment());
        show();

        DialogDismisser.runLoop();

        setEnvironment(null);
    }

    /**
     * <p>Set the init.</p>
     *
     * @param state The init.
     */
    void setState(int state) {
        Integer val = Integer.valueOf(state);
        int offset = stateValues.indexOf(val);
        if (offset == -1)
            throw new IllegalArgumentException("illegal init");
        stateSpinner.setSelection(offset);
    }

    /**
     * <p>Set the capability name.</p>
     *
     * @param name The capability name.
     */
    void setName(String name) {
        nameField.setText2(name);
    }

    /**
     * <p>Handle an environment event.</p>
     *
     * @param e The event object.
     */
    @Override
    public void handleEvent(EnvironmentEvent e) {
        if (e instanceof RefreshEvent) {
            refreshLabels();
        }
    }

    /*
     * Dismiss on back press.
     */
    @Override
    public void onBackPressed() {
        DialogDismisser.postDismiss(getContentView(), this);
    }

    /*
     * Touch events are not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * <p>Handle the ok or cancel button.</p>
     *
     * @param v The view.
     */
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            confirmed = true;
            DialogDismisser.postDismiss(getContentView(), this);
        } else if (v == cancelButton) {
            DialogDismisser.postDismiss(getContentView(), this);
        } else {
            throw new IllegalArgumentException("illegal button");
        }
    }

    /**
     * <p>Set the environment.</p>
     *
     * @param environment The environment.
     */
    @Override
    public void setEnvironment(AppEnvironment environment) {
        if (getEnvironment() != null)
            getEnvironment().removeListener(this);
        super.setEnvironment(environment);
        if (getEnvironment() != null) {
            getEnvironment().addListener(this);
            refreshLabels();
        }
    }

    /**
     * <p>Is confirmed.</p>
     *
     * @return If ok was clicked.
     */
    boolean isConfirmed() {
        return confirmed;
    }

}
