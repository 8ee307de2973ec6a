/*
 * Edits an ordered list of capability entries. A button bar adds, removes and moves entries, a
 * single-choice list shows each entry as an icon, html text and a state label, and a long press
 * opens CapabilityDialog to change the name and state. The panel keeps the CapabilityItem list and
 * the adapter's row arrays in step at the same indices, and the list's checked position is the
 * current row for every action. setHost, setKnowledgebase and setItems must come first, then
 * reload, which builds the state options and then the rows. After each change, updateButtons
 * enables only the actions valid for the checked row.
 */
package quaneto.util.capability;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Locale;
import java.util.Properties;

import quaneto.tools.term.Knowledgebase;

import telnenia.util.data.ListArray;
import telnenia.util.wire.LangProperties;

import mirevel.util.env.EnvironmentHolder;

/**
 * <p>Represents a table panel. CRUD operations are available
 * by buttons or long click.</p>
 *
 */
final class CapabilityPanel extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Only FLAG_RESET is tested; it drops the undefined state from both the options and the edit
     * dialog.
     */
    private final int flags;
    private EnvironmentHolder host;
    private Knowledgebase knowledgebase;

    /**
     * Model list, index-aligned with the adapter rows; setItems replaces it by reference and
     * getItems returns that same list, so edits here reach the caller's list.
     */
    private ListArray<CapabilityItem> items = new ListArray<CapabilityItem>();
    /**
     * Parallel lists filled by loadStateOptions: a code's index in stateCodes picks its label in
     * stateLabels.
     */
    private ListArray<Integer> stateCodes = new ListArray<Integer>();
    private ListArray<String> stateLabels = new ListArray<String>();

    // add a new item
    private Button addButton;
    // remove the selected item
    private Button removeButton;
    // move the selected item up
    private Button upButton;
    // move the selected item down
    private Button downButton;
    // the list of capabilities
    private ListView listView;
    // the table model
    private CapabilityAdapter adapter;
    // the pixel density factor
    private float density;

    /**
     * <p>Create the capability panel.</p>
     *
     * @param context The context.
     * @param flags   The flags.
     */
    CapabilityPanel(Context context, int flags) {
        super(context);

        this.flags = flags;

        addButton = new Button(context);
        addButton.setText("+");
        addButton.setOnClickListener(this);
        LinearLayout.LayoutParams addParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.addView(addButton, addParams);

        removeButton = new Button(context);
        removeButton.setText("-");
        removeButton.setOnClickListener(this);
        buttonBar.addView(removeButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        upButton = new Button(context);
        upButton.setText("\u25B2");
        upButton.setOnClickListener(this);
        buttonBar.addView(upButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        downButton = new Button(context);
        downButton.setText("\u25BC");
        downButton.setOnClickListener(this);
        buttonBar.addView(downButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Single choice lets getCheckedItemPosition serve as the current row for all button
        // actions.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        setOrientation(VERTICAL);
        addView(buttonBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 gives the list all the height below the button bar.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // The adapter holds this row list, and the panel changes rows only through adapter
        // methods.
        ListArray<Object[]> rows = new ListArray<Object[]>();
        adapter = new CapabilityAdapter(rows);
        listView.setAdapter(adapter);

        // Density is passed to createCell to scale the loaded icons.
        density = context.getResources().getDisplayMetrics().density;

        // Nothing is checked yet, so up, down and remove start disabled.
        updateButtons();
    }

    /**
     * <p>load the init options.</p>
     */
    private void loadStateOptions() {
        // Needs setHost first, because the host's locale picks the bundle.
        Locale locale = host.getEnvironment().getLocale();
        Properties bundle = LangProperties.getLang(CapabilityPanel.class,
                "settings", locale);
        // Cleared before filling, so a reload after a locale change does not append a second set.
        stateLabels.clear();
        stateCodes.clear();

        String label = bundle.getProperty("capabilitypanel.state.no");
        stateLabels.add(label);
        stateCodes.add(new Integer(CapabilityItem.STATE_OFF));
        // FLAG_RESET suppresses the undefined state
        if ((flags & SettingsApplier.FLAG_RESET) == 0) {
            label = bundle.getProperty("capabilitypanel.state.undef");
            stateLabels.add(label);
            stateCodes.add(new Integer(CapabilityItem.STATE_UNDEF));
        }
        label = bundle.getProperty("capabilitypanel.state.yes");
        stateLabels.add(label);
        stateCodes.add(new Integer(CapabilityItem.STATE_ON));
    }

    /**
     * <p>Refresh the capability list.</p>
     */
    private void refreshList() {
        Locale locale = host.getEnvironment().getLocale();
        // Item listeners are detached while the rows are rebuilt and put back at the end.
        this.listView.setOnItemClickListener(null);
        this.listView.setOnItemLongClickListener(null);

        // Read before the rows are cleared, so the check mark can be set again on the same index
        // afterwards.
        int position = this.listView.getCheckedItemPosition();

        adapter.clear();
        for (int i = 0; i < items.size(); i++) {
            CapabilityItem cap = items.get(i);
            Object[] row = new Object[2];
            // Each cell is rebuilt from the item name with the current locale and knowledge base;
            // a name that does not resolve gets the missing text and the default icon.
            CapabilityCell cell = CapabilityAdapter.createCell(cap.getName(),
                    knowledgebase, density, locale);
            row[0] = cell;
            // Throws if an item holds a code not in stateCodes, so loadStateOptions must run
            // before this.
            String state = stateLabel(cap.getState());
            row[1] = state;
            adapter.addRow(row);
        }

        // restore check mark
        this.listView.setItemChecked(position, true);

        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    /**
     * <p>Add an item.</p>
     */
    private void addItem() {
        Locale locale = host.getEnvironment().getLocale();
        // With nothing checked this is INVALID_POSITION, -1, so newRow is 0 and the item goes to
        // the top; with row 2 checked, the item goes to index 3.
        int oldRow = this.listView.getCheckedItemPosition();
        int newRow = oldRow + 1;

        Object[] row = new Object[2];
        // The placeholder name is used for both the row and the item, so the two lists stay in
        // step.
        CapabilityCell cell = CapabilityAdapter.createCell("xxx",
                knowledgebase, density, locale);
        row[0] = cell;
        row[1] = stateLabel(CapabilityItem.STATE_ON);
        adapter.insertRow(newRow, row);

        CapabilityItem item = new CapabilityItem();
        item.setState(CapabilityItem.STATE_ON);
        item.setName("xxx");
        items.add(newRow, item);

        // The new row becomes the checked one, and the buttons follow it.
        this.listView.setItemChecked(newRow, true);
        updateButtons();
    }

    /**
     * <p>Change the rows in the table model up.</p>
     */
    private void moveUp() {
        // Needs a checked row above index 0, since updateButtons enables up only then; e.g. row 3
        // swaps with row 2 and the check moves to 2.
        int oldRow = this.listView.getCheckedItemPosition();
        int newRow = oldRow - 1;

        // swap gui data
        CapabilityCell cell = (CapabilityCell) adapter.getValue(oldRow, 0);
        adapter.setValue(adapter.getValue(newRow, 0),
                oldRow, 0);
        adapter.setValue(cell, newRow, 0);

        String state = (String) adapter.getValue(oldRow, 1);
        adapter.setValue(adapter.getValue(newRow, 1),
                oldRow, 1);
        adapter.setValue(state, newRow, 1);

        // swap data model
        CapabilityItem item = items.get(oldRow);
        // The item swap mirrors the row swap, so both lists keep the same order.
        items.set(oldRow, items.get(newRow));
        items.set(newRow, item);

        this.listView.setItemChecked(newRow, true);
        updateButtons();
    }

    /**
     * <p>Change the rows in the table model down.</p>
     */
    private void moveDown() {
        // Down is enabled only above the last row, so newRow stays inside the list; e.g. row 0
        // swaps with row 1.
        int oldRow = this.listView.getCheckedItemPosition();
        int newRow = oldRow + 1;

        // swap gui data
        CapabilityCell cell = (CapabilityCell) adapter.getValue(oldRow, 0);
        adapter.setValue(adapter.getValue(newRow, 0),
                oldRow, 0);
        adapter.setValue(cell, newRow, 0);

        String state = (String) adapter.getValue(oldRow, 1);
        adapter.setValue(adapter.getValue(newRow, 1),
                oldRow, 1);
        adapter.setValue(state, newRow, 1);

        // swap data model
        CapabilityItem item = items.get(oldRow);
        items.set(oldRow, items.get(newRow));
        items.set(newRow, item);

        this.listView.setItemChecked(newRow, true);
        updateButtons();
    }

    /**
     * <p>Remove the currently selected item.</p>
     */
    private void removeItem() {
        // Remove is enabled only with a checked row, and the row and its item go at the same
        // index.
        int row = this.listView.getCheckedItemPosition();
        // current item
        adapter.removeRow(row);
        items.remove(row);
        // Example: removing row 2 checks row 1; removing row 0 of three checks the new row 0;
        // removing the only row leaves no row to check.
        if (row > 0) {
            // item above
            this.listView.setItemChecked(row - 1, true);
        } else if (adapter.getCount() > 0) {
            // item below
            this.listView.setItemChecked(row, true);
        } else {
            // no items left
            this.listView.setItemChecked(-1, true);
        }
        updateButtons();
    }

    /**
     * <p>Retrieve the init.</p>
     *
     * @param state The numeric init.
     * @return The init.
     */
    private String stateLabel(int state) {
        // Looks the code up in stateCodes and returns the label at the same index; STATE_UNDEF
        // throws when FLAG_RESET removed it.
        Integer code = Integer.valueOf(state);
        int offset = stateCodes.indexOf(code);
        if (offset == -1)
            throw new IllegalArgumentException("illegal init");
        return stateLabels.get(offset);
    }

    /**
     * <p>Update the button states.</p>
     */
    public void updateButtons() {
        int position = this.listView.getCheckedItemPosition();

        // With no check mark, every action that needs a row is disabled; add is never changed
        // here.
        if (position == ListView.INVALID_POSITION) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            removeButton.setEnabled(false);
        } else {
            // Example: with three rows and row 2 checked, up is enabled and down is not.
            upButton.setEnabled(position != 0);
            downButton.setEnabled(position != adapter.getCount() - 1);
            removeButton.setEnabled(true);
        }
    }

    /**
     * <p>retrieve the capability model.</p>
     *
     * @return The capability model.
     */
    ListArray<CapabilityItem> getItems() {
        // Same list instance that the panel edits in place.
        return items;
    }

    /**
     * <p>Reload the locale dependent data.</p>
     */
    void reload() {
        // Options come first, because refreshList maps each item state through them.
        loadStateOptions();
        refreshList();
    }

    /**
     * <p>Set the knowledge base.</p>
     *
     * @param knowledgebase The knowledge base.
     */
    void setKnowledgebase(Knowledgebase knowledgebase) {
        this.knowledgebase = knowledgebase;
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
     * <p>Set the capability items.</p>
     *
     * @param items The capability items.
     */
    void setItems(ListArray<CapabilityItem> items) {
        // The new items are shown only after reload; until then the rows still reflect the
        // previous list.
        this.items = items;
    }

    /**
     * <p>React on button events.</p>
     *
     * @param v The view.
     */
    @Override
    public void onClick(View v) {
        if (v == addButton) {
            addItem();
        } else if (v == removeButton) {
            removeItem();
        } else if (v == upButton) {
            moveUp();
        } else if (v == downButton) {
            moveDown();
        } else {
            // Only the four buttons register this listener, so any other view is rejected.
            throw new IllegalArgumentException("illegal button");
        }
    }

    /**
     * <p>React on item click.</p>
     *
     * @param parent   The adapter view.
     * @param view     The view.
     * @param position The position.
     * @param id       The id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single-choice mode has already moved the check mark, so only the buttons need updating.
        updateButtons();
    }

    /**
     * <p>React on long click.</p>
     *
     * @param parent   The adapter view.
     * @param view     The view.
     * @param position The position.
     * @param id       The id.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Locale locale = this.host.getEnvironment().getLocale();
        // Clicking first checks the pressed row and runs onItemClick, so the buttons match the row
        // being edited.
        listView.performItemClick(view, position, id);
        if (listView.getCheckedItemPosition() != ListView.INVALID_POSITION) {
            CapabilityItem item = items.get(position);

            // A new dialog each time, so its confirmed flag starts false; the same flags give it
            // the same state options as the panel.
            CapabilityDialog dialog = new CapabilityDialog(getContext(), flags);
            dialog.setState(item.getState());
            dialog.setName(item.getName());
            // The host must be a Dialog as well as an EnvironmentHolder; the dialog's result is
            // read after this returns.
            dialog.showModal((Dialog) host);

            if (dialog.isConfirmed()) {
                // On confirm, both the row and the item are rebuilt from the edited name and
                // state, keeping display and model aligned at position.
                CapabilityCell cell = CapabilityAdapter.createCell(dialog.getName(),
                        knowledgebase, density, locale);
                adapter.setValue(cell, position, 0);
                String state = stateLabel(dialog.getSelectedState());
                adapter.setValue(state, position, 1);
                item.setState(dialog.getSelectedState());
                item.setName(dialog.getName());
                // setValue changes the row array in place without notifying, so the list is told
                // here to redraw.
                adapter.notifyDataSetChanged();
            }
        }
        // Returning true consumes the long click.
        return true;
    }

}
