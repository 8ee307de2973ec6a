/*
 * Shows the capabilities of a knowledge base as a single-choice list with ok and cancel buttons.
 * setKnowledgebase loads the capability array, and it must run before showFromActivity. Setting
 * the environment relabels the dialog and builds one list entry per capability. Tapping an entry
 * opens the activation dialog for that capability on top of this one. Ok checks all licenses and
 * then either marks the dialog licensed and dismisses it, or shows the error and reloads the list.
 */
package quaneto.util.license;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Locale;
import java.util.Properties;

import quaneto.tools.call.Capability;
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.call.Toolkit;
import quaneto.tools.term.Knowledgebase;
import quaneto.util.activation.ActivationTask;

import telnenia.util.wire.LangProperties;

import mirevel.tools.dialog.ErrorAlert;
import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentDialog;
import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.DialogDismisser;

final class LicenseDialog extends EnvironmentDialog
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Knowledgebase knowledgebase;
    /**
     * Capabilities in list order. The list position pos indexes this array, and the two stay in
     * step because populateList builds entry i from element i.
     */
    private Capability[] capabs;

    /**
     * Set true only after checkLicenses succeeds in onClick; read through isLicensed.
     */
    private boolean licensed;

    private Button okButton;
    private Button cancelButton;
    private CapabilityAdapter adapter;

    /**
     * Display density, used to load each capability icon at a matching size.
     */
    private float density;

    /**
     * <p>Create a license dialog.</p>
     *
     * @param c The context.
     */
    LicenseDialog(Context c) {
        super(c);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        this.okButton = new Button(c);
        this.okButton.setId(101);
        this.okButton.setOnClickListener(this);
        buttons.addView(this.okButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        this.cancelButton = new Button(c);
        this.cancelButton.setId(100);
        this.cancelButton.setOnClickListener(this);
        buttons.addView(this.cancelButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        ListView list = new ListView(c);
        list.setId(1);
        list.setOnItemClickListener(this);
        list.setLongClickable(false);
        // Single-choice mode with long clicks off; taps go to onItemClick.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f));
        content.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        // The adapter starts with no entries and reports a count of 0 until populateList fills it.
        this.adapter = new CapabilityAdapter(null);
        list.setAdapter(this.adapter);

        this.density = c.getResources().getDisplayMetrics().density;
    }

    /**
     * <p>Refresh the labels.</p>
     */
    private void refreshLabels() {
        // Labels come from the watchdog properties for the environment's locale. This runs only
        // when an environment is set.
        Properties lang = LangProperties.getLang(
                LicenseDialog.class, "watchdog", getEnvironment().getLocale());

        setTitle(lang.getProperty("register.title"));
        this.okButton.setText(lang.getProperty("register.ok"));
        this.cancelButton.setText(lang.getProperty("register.cancel"));

        populateList();
    }

    /**
     * <p>Populate the list.</p>
     */
    private void populateList() {
        Locale locale = getEnvironment().getLocale();
        // Entries are reallocated to the capability count, and a count of 0 leaves the adapter
        // empty. notifyDataSetChanged then redraws the list.
        this.adapter.resetEntries(this.capabs.length);
        for (int i = 0; i < this.capabs.length; i++) {
            ListEntry entry = CapabilityAdapter.createEntry(this.capabs[i],
                    this.knowledgebase, this.density, locale);
            this.adapter.setEntry(entry, i);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * <p>Show the dialog.</p>
     *
     * @param a The activity.
     */
    public void showFromActivity(Activity a) {
        // The environment is set before show so the list is filled before display, and it is
        // cleared after runLoop returns. The activity must implement EnvironmentHolder.
        setEnvironment(((EnvironmentHolder) a).getEnvironment());
        show();
        DialogDismisser.runLoop();
        setEnvironment(null);
    }

    /**
     * <p>Set up knowledge base.</p>
     *
     * @param foyer The knowledge base.
     */
    void setKnowledgebase(Knowledgebase foyer) {
        this.knowledgebase = foyer;
        // Capabilities are loaded here, and loaded again after a failed license check.
        this.capabs = Toolkit.getCapabilities(this.knowledgebase);
    }

    /**
     * <p>Pass a back key press.</p>
     */
    @Override
    public void onBackPressed() {
        // Back just closes the dialog; licensed keeps whatever value it had.
        DialogDismisser.postDismiss(getContentView(), this);
    }

    /**
     * <p>React on button click.</p>
     *
     * @param v The button.
     */
    @Override
    public void onClick(View v) {
        if (v == this.okButton) {
            try {
                // Success marks the dialog licensed and dismisses it. On failure the error is
                // shown, then the capabilities are reloaded and the list is rebuilt, so each entry
                // reflects its status after the check.
                Toolkit.checkLicenses(this.knowledgebase);
                this.licensed = true;
                DialogDismisser.postDismiss(getContentView(), this);
            } catch (InterpreterMessage x) {
                ErrorAlert.showError(this, x.toString());
                this.capabs = Toolkit.getCapabilities(this.knowledgebase);
                populateList();
            }
        } else if (v == this.cancelButton) {
            DialogDismisser.postDismiss(getContentView(), this);
        } else {
            throw new IllegalArgumentException("illegal button");
        }
    }

    /**
     * <p>React on clicked item.</p>
     *
     * @param parent The adapter view.
     * @param view   The view.
     * @param pos    The position.
     * @param id     The id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Capability capa = this.capabs[pos];

        // A needs_act value of "true" opens the activation dialog with all tabs; anything else
        // opens the info tab only. act_status is passed as the status shown on the info panel, and
        // code 0 selects the info tab.
        String needsactStr = (String) capa.getProperty("needs_act", this.knowledgebase);
        String statusStr = (String) capa.getProperty("act_status", this.knowledgebase);

        ActivationTask activation = new ActivationTask();
        activation.setKnowledgebase(this.knowledgebase);
        activation.setCapability(capa);
        activation.setDialog(LicenseDialog.this);
        activation.setInstallStatus(statusStr);
        activation.setCode(0);

        if ("true".equals(needsactStr)) {
            activation.setFlags(ActivationTask.FLAG_ALL);
        } else {
            activation.setFlags(ActivationTask.FLAG_INFO);
        }
        // The activation dialog is owned by this dialog. After showInDialog returns, a capability
        // that needs activation has its license checked again on its own.
        activation.showInDialog();

        if ("true".equals(needsactStr)) {
            try {
                Toolkit.checkLicense(capa, this.knowledgebase);
            } catch (InterpreterMessage x) {
            }
        }
    }

    /**
     * <p>Pass a touch event.</p>
     *
     * @param event The event.
     * @return True if the event is forwarded, otherwise false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events unconsumed by the dialog.
        return false;
    }

    /**
     * <p>Set the application state.</p>
     *
     * @param as The application state.
     */
    @Override
    public void setEnvironment(AppEnvironment as)
    {
        if (getEnvironment() != null) {

        }
        // The labels and the list are rebuilt only when the new environment is non-null.
        super.setEnvironment(as);
        if (getEnvironment() != null)
        {
            refreshLabels();
        }
    }

    /**
     * <p>Check whether a product was licensed.</p>
     *
     * @return True if the product was licensed, false otherwise.
     */
    public boolean isLicensed() {
        return this.licensed;
    }

}
