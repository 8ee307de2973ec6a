package quaneto.util.capability;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import quaneto.tools.term.Knowledgebase;

import telnenia.util.data.ListArray;
import telnenia.util.wire.LangProperties;

import mirevel.tools.dialog.SafeTabWidget;
import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentDialog;
import mirevel.util.env.EnvironmentHolder;
import mirevel.util.tab.TabContent;
import mirevel.util.widget.BoldToggleButton;
import mirevel.util.widget.DialogDismisser;

/**
 * <p>The settings dialog. It shows a panel for each settings group
 * its flags select, in tabs when there is more than one. Encodings
 * and locale have no panel and pass through unchanged.</p>
 */
final class ConfigState extends EnvironmentDialog
        implements View.OnClickListener {
    private final ArrayList<View> panels = new ArrayList<View>();
    private CapabilityPanel listPanel;
    private CapabilityPanel dirPanel;
    private TerminalPanel terminalPanel;
    private TextPanel textPanel;
    private TabHost tabHost;
    private Button okButton;
    private Button cancelButton;

    private int inputEncoding;
    private int outputEncoding;
    private int errorEncoding;
    private int fileEncoding;
    private Locale locale;

    private boolean accepted;

    /**
     * <p>Create a config state.</p>
     *
     * @param c     The context.
     * @param flags The settings groups, and FLAG_RESET to hide the undefined state.
     */
    ConfigState(Context c, int flags) {
        super(c);

        // The panel tags are the bundle keys of the tab labels.
        if ((flags & SettingsApplier.FLAG_LIST) != 0) {
            listPanel = new CapabilityPanel(c, flags);
            listPanel.setHost(this);
            listPanel.setTag("configstate.lists");
            panels.add(listPanel);
        }
        if ((flags & SettingsApplier.FLAG_DIRS) != 0) {
            dirPanel = new CapabilityPanel(c, flags);
            dirPanel.setHost(this);
            dirPanel.setTag("configstate.dirs");
            panels.add(dirPanel);
        }
        if ((flags & SettingsApplier.FLAG_NUMBERS) != 0) {
            terminalPanel = new TerminalPanel(c);
            terminalPanel.setHost(this);
            terminalPanel.setTag("configstate.terminal");
            panels.add(terminalPanel);
        }
        if ((flags & SettingsApplier.FLAG_FONT) != 0) {
            textPanel = new TextPanel(c);
            textPanel.setHost(this);
            textPanel.setTag("configstate.text");
            panels.add(textPanel);
        }

        okButton = new Button(c);
        okButton.setId(101);
        okButton.setOnClickListener(this);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(okButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        cancelButton = new Button(c);
        cancelButton.setId(100);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        if (panels.size() > 1) {
            SafeTabWidget tabWidget = new SafeTabWidget(c);
            tabWidget.setId(android.R.id.tabs);
            HorizontalScrollView scroll = new HorizontalScrollView(c);
            scroll.addView(tabWidget);
            // The tab frame must have id tabcontent.
            FrameLayout tabContent = new FrameLayout(c);
            tabContent.setId(android.R.id.tabcontent);

            LinearLayout tabLayout = new LinearLayout(c);
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            tabLayout.addView(scroll, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tabLayout.addView(tabContent, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            tabHost = new TabHost(c);
            tabHost.addView(tabLayout);
            tabHost.setup();
            for (int i = 0; i < panels.size(); i++) {
                View panel = panels.get(i);
                TabHost.TabSpec spec = tabHost.newTabSpec((String) panel.getTag());
                spec.setIndicator(new BoldToggleButton(c));
                TabContent content = new TabContent(spec, panel);
                spec.setContent(content);
                tabHost.addTab(content.getTabSpec());
            }
            root.addView(tabHost, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            root.addView(panels.get(0), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * <p>Reset the labels for the environment's locale.</p>
     */
    private void refreshLabels() {
        Properties bundle = LangProperties.getLang(ConfigState.class,
                "settings", getEnvironment().getLocale());
        setTitle(bundle.getProperty("configstate.title"));
        okButton.setText(bundle.getProperty("configstate.ok"));
        cancelButton.setText(bundle.getProperty("configstate.cancel"));
        for (int i = 0; tabHost != null && i < panels.size(); i++) {
            ((BoldToggleButton) tabHost.getTabWidget().getChildTabViewAt(i)).setText(
                    bundle.getProperty((String) panels.get(i).getTag()));
        }
        if (listPanel != null)
            listPanel.reload();
        if (dirPanel != null)
            dirPanel.reload();
        if (terminalPanel != null)
            terminalPanel.applyLabels();
        if (textPanel != null)
            textPanel.applyLabels();
    }

    /**
     * <p>Show the dialog modally over the activity, until it is dismissed.</p>
     *
     * @param a The activity.
     */
    void setActivity(Activity a) {
        setEnvironment(((EnvironmentHolder) a).getEnvironment());
        show();
        DialogDismisser.runLoop();
        setEnvironment(null);
    }

    /**
     * <p>Set the knowledge base.</p>
     *
     * @param kb The knowledge base.
     */
    void setKnowledgebase(Knowledgebase kb) {
        if (listPanel != null)
            listPanel.setKnowledgebase(kb);
        if (dirPanel != null)
            dirPanel.setKnowledgebase(kb);
    }

    /**
     * <p>Set the lists.</p>
     *
     * @param l The lists.
     */
    void setLists(ListArray<CapabilityItem> l) {
        listPanel.setItems(l);
    }

    /**
     * <p>Retrieve the lists.</p>
     *
     * @return The lists.
     */
    ListArray<CapabilityItem> getLists() {
        return listPanel.getItems();
    }

    /**
     * <p>Set the directories.</p>
     *
     * @param d The directories.
     */
    void setDirs(ListArray<CapabilityItem> d) {
        dirPanel.setItems(d);
    }

    /**
     * <p>Retrieve the directories.</p>
     *
     * @return The directories.
     */
    ListArray<CapabilityItem> getDirs() {
        return dirPanel.getItems();
    }

    /**
     * <p>Set the buffer size.</p>
     *
     * @param s The buffer size.
     */
    void setBufferSize(int s) {
        terminalPanel.setBufferSize(s);
    }

    /**
     * <p>Retrieve the buffer size.</p>
     *
     * @return The buffer size.
     */
    int getBufferSize() {
        return terminalPanel.getBufferSize();
    }

    /**
     * <p>Set the scroll size.</p>
     *
     * @param s The scroll size.
     */
    void setScrollSize(int s) {
        terminalPanel.setScrollSize(s);
    }

    /**
     * <p>Retrieve the scroll size.</p>
     *
     * @return The scroll size.
     */
    int getScrollSize() {
        return terminalPanel.getScrollSize();
    }

    /**
     * <p>Set the history size.</p>
     *
     * @param s The history size.
     */
    void setHistorySize(int s) {
        terminalPanel.setHistorySize(s);
    }

    /**
     * <p>Retrieve the history size.</p>
     *
     * @return The history size.
     */
    int getHistorySize() {
        return terminalPanel.getHistorySize();
    }

    /**
     * <p>Set the input encoding.</p>
     *
     * @param e The input encoding.
     */
    void setInputEncoding(int e) {
        inputEncoding = e;
    }

    /**
     * <p>Retrieve the input encoding.</p>
     *
     * @return The input encoding.
     */
    int getInputEncoding() {
        return inputEncoding;
    }

    /**
     * <p>Set the output encoding.</p>
     *
     * @param e The output encoding.
     */
    void setOutputEncoding(int e) {
        outputEncoding = e;
    }

    /**
     * <p>Retrieve the output encoding.</p>
     *
     * @return The output encoding.
     */
    int getOutputEncoding() {
        return outputEncoding;
    }

    /**
     * <p>Set the error encoding.</p>
     *
     * @param e The error encoding.
     */
    void setErrorEncoding(int e) {
        errorEncoding = e;
    }

    /**
     * <p>Retrieve the error encoding.</p>
     *
     * @return The error encoding.
     */
    int getErrorEncoding() {
        return errorEncoding;
    }

    /**
     * <p>Set the file encoding.</p>
     *
     * @param e The file encoding.
     */
    void setFileEncoding(int e) {
        fileEncoding = e;
    }

    /**
     * <p>Retrieve the file encoding.</p>
     *
     * @return The file encoding.
     */
    int getFileEncoding() {
        return fileEncoding;
    }

    /**
     * <p>Set the font family.</p>
     *
     * @param f The font family.
     */
    void setFamily(String f) {
        textPanel.setFamily(f);
    }

    /**
     * <p>Retrieve the font family.</p>
     *
     * @return The font family.
     */
    String getFamily() {
        return textPanel.getFamily();
    }

    /**
     * <p>Set the font size.</p>
     *
     * @param s The font size.
     */
    void setSize(int s) {
        textPanel.setSize(s);
    }

    /**
     * <p>Retrieve the font size.</p>
     *
     * @return The font size.
     */
    int getSize() {
        return textPanel.getSize();
    }

    /**
     * <p>Set the locale.</p>
     *
     * @param l The locale.
     */
    void setLocale(Locale l) {
        locale = l;
    }

    /**
     * <p>Retrieve the locale.</p>
     *
     * @return The locale.
     */
    Locale getLocale() {
        return locale;
    }

    /**
     * <p>Show the tab with the index. An index out of range is ignored.</p>
     *
     * @param s The tab index.
     */
    void setSavedState(int s) {
        if (tabHost != null)
            tabHost.setCurrentTab(s);
    }

    /**
     * <p>Retrieve the index of the tab shown.</p>
     *
     * @return The tab index.
     */
    int getSavedState() {
        return (tabHost != null ? tabHost.getCurrentTab() : 0);
    }

    /**
     * <p>Check whether the dialog was accepted.</p>
     *
     * @return True if OK was clicked, otherwise false.
     */
    boolean isAccepted() {
        return accepted;
    }

    /*
     * Dismiss on back press, without accepting.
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
            accepted = true;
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
        super.setEnvironment(environment);
        if (getEnvironment() != null)
            refreshLabels();
    }

}
