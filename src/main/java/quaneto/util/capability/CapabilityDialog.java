/*
 * Modal editor for one capability entry: a name field and a spinner that picks an off, undefined
 * or on state, with ok and cancel buttons. The constructor builds the layout and fills the spinner
 * with blank placeholders. The real labels come from the settings bundle in refreshLabels, once
 * setEnvironment attaches an environment. Callers set the name and state, call showModal with a
 * dialog that holds an environment, then read isConfirmed, getName and getSelectedState.
 * FLAG_RESET removes the undefined choice, and stateValues and stateLabels stay index-aligned with
 * the spinner positions.
 */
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
    /**
     * Spinner position i selects stateValues.get(i), so this list keeps the same length and order
     * as stateLabels.
     */
    private ArrayList<Integer> stateValues = new ArrayList<Integer>();
    /**
     * Backing list of the spinner adapter; labels replaced here in place show once the adapter is
     * notified.
     */
    private ArrayList<String> stateLabels = new ArrayList<String>();
    /**
     * Only the FLAG_RESET bit is tested, and it decides whether the undefined state is offered.
     */
    private int flags;
    private TextView nameLabel;
    private SingleLineEditText nameField;
    private TextView stateLabel;
    private Spinner stateSpinner;
    private Button okButton;
    private Button cancelButton;

    /**
     * Set only by the ok button; cancel and back leave it false.
     */
    private boolean confirmed;

    /**
     * <p>Create a capability dialog.</p>
     *
     * @param c  The context.
     * @param flags The flags.
     */
    CapabilityDialog(Context c,
                     int flags) {
        super(c);

        this.flags = flags;

        // Order is off, then the optional undefined, then on. Example: without FLAG_RESET,
        // positions 0, 1, 2 map to 0, -1, 1; with it, positions 0 and 1 map to 0 and 1.
        stateValues.add(Integer.valueOf(CapabilityItem.STATE_OFF));
        // A blank placeholder reserves the slot that refreshLabels overwrites by index, so it must
        // be added in step with its value.
        stateLabels.add(" ");
        // FLAG_RESET suppresses the undefined state
        if ((flags & SettingsApplier.FLAG_RESET) == 0) {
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
        TableRow.LayoutParams nameLabelParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The name label and field each span three columns, across the cells that the state row
        // splits into label and spinner.
        nameLabelParams.span = 3;
        nameLabelParams.setMargins(0, 0, 12, 0);
        row1.addView(nameLabel, nameLabelParams);

        TableLayout table = new TableLayout(c);
        table.setPadding(12, 12, 12, 12);
        table.setColumnStretchable(2, true);
        table.addView(row1, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow row2 = new TableRow(c);
        nameField = new SingleLineEditText(c);
        nameField.setId(901);
        TableRow.LayoutParams nameFieldParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        nameFieldParams.span = 3;
        row2.addView(nameField, nameFieldParams);
        table.addView(row2, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        stateLabel = new TextView(c);
        stateLabel.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        stateLabel.setId(904);
        TableRow.LayoutParams stateLabelParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        stateLabelParams.setMargins(0, 0, 12, 0);
        TableRow row3 = new TableRow(c);
        row3.addView(stateLabel, stateLabelParams);

        stateSpinner = new Spinner(c);
        stateSpinner.setId(903);
        stateSpinner.setAdapter(adapter);
        row3.addView(stateSpinner, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        table.addView(row3, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // The table scrolls inside its own view so the button bar below stays in place.
        ScrollView scroll = new ScrollView(c);
        scroll.setId(900);
        scroll.addView(table);

        okButton = new Button(c);
        okButton.setId(910);
        okButton.setOnClickListener(this);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout buttonBar = new LinearLayout(c);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.addView(okButton, okParams);

        cancelButton = new Button(c);
        cancelButton.setId(911);
        cancelButton.setOnClickListener(this);
        buttonBar.addView(cancelButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 gives the scroll view whatever height the button bar leaves.
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * <p>Reset the labels after a locale change.</p>
     */
    private void refreshLabels() {
        // Needs an attached environment; setEnvironment calls this only when one is present.
        Locale locale = getEnvironment().getLocale();
        Properties bundle = LangProperties.getLang(CapabilityDialog.class,
                "settings", locale);
        setTitle(bundle.getProperty("capabilitydialog.title"));
        nameLabel.setText(bundle.getProperty("capabilitydialog.name"));
        stateLabel.setText(bundle.getProperty("capabilitydialog.init"));
        okButton.setText(bundle.getProperty("capabilitydialog.ok"));
        cancelButton.setText(bundle.getProperty("capabilitydialog.cancel"));

        // Walks the same order and the same FLAG_RESET test as the constructor, so each label
        // lands on the slot of its state value.
        int offset = 0;
        stateLabels.set(offset, bundle.getProperty("capabilitydialog.state.no"));
        offset++;
        if ((flags & SettingsApplier.FLAG_RESET) == 0) {
            stateLabels.set(offset, bundle.getProperty("capabilitydialog.state.undef"));
            offset++;
        }
        // Setting list entries does not refresh the spinner, so its adapter is notified next.
        stateLabels.set(offset, bundle.getProperty("capabilitydialog.state.yes"));
        ((ArrayAdapter<?>) stateSpinner.getAdapter()).notifyDataSetChanged();
    }

    /**
     * <p>Retrieve the init.</p>
     *
     * @return The init.
     */
    int getSelectedState() {
        // Converts the spinner position to a state code through stateValues; position 1 gives -1
        // when the undefined state is offered, else 1.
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
     * @param owner The dialog.
     */
    public void showModal(Dialog owner) {
        // The owner must implement EnvironmentHolder; attaching its environment registers the
        // listener and loads the labels before the dialog is shown.
        setEnvironment(((EnvironmentHolder) owner).getEnvironment());
        show();

        DialogDismisser.runLoop();

        // Detaching afterwards unregisters the listener without refreshing labels.
        setEnvironment(null);
    }

    /**
     * <p>Set the init.</p>
     *
     * @param state The init.
     */
    void setState(int state) {
        Integer val = Integer.valueOf(state);
        // A state that was not offered has no spinner position and throws, e.g. STATE_UNDEF when
        // FLAG_RESET is set.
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
        // Only refresh events matter here; they relabel the dialog for the current locale.
        if (e instanceof RefreshEvent) {
            refreshLabels();
        }
    }

    /*
     * Dismiss on back press.
     */
    @Override
    public void onBackPressed() {
        // Back goes through the same dismissal as cancel, so confirmed stays false.
        DialogDismisser.postDismiss(getContentView(), this);
    }

    /*
     * Touch events are not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touch events unconsumed by the dialog.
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
            // Only the two buttons register this listener, so any other view is rejected.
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
        // The listener leaves the old environment first, so a switch does not leave it registered
        // on the previous one.
        if (getEnvironment() != null)
            getEnvironment().removeListener(this);
        super.setEnvironment(environment);
        if (getEnvironment() != null) {
            getEnvironment().addListener(this);
            // Labels follow the new locale at once; with null nothing is refreshed, because
            // refreshLabels needs an environment.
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
