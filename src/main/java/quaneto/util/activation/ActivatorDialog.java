/*
 * Builds a dialog that shows up to three panels, chosen by the ActivationTask flag bits, either
 * alone or as tabs of a TabHost above a button bar. The caller sets the knowledge base, capability
 * and status, may pick a tab, and then shows the dialog through showFromActivity or
 * showFromDialog. Either call attaches the panels to this dialog as their host and fills in the
 * localized labels. Pressing activate on the service or email tab starts an ActivationWorker.
 * While it runs, a one-second tick animates the busy state on every panel, and back and cancel are
 * ignored. finishActivation stops the tick and either records success and dismisses the dialog, or
 * shows the failure and leaves the dialog open for another try.
 */
package quaneto.util.activation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import quaneto.tools.call.Capability;
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.call.Toolkit;
import quaneto.tools.term.Knowledgebase;

import telnenia.util.wire.LangProperties;

import mirevel.tools.dialog.ErrorAlert;
import mirevel.tools.dialog.SafeTabWidget;
import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentDialog;
import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.BoldToggleButton;
import mirevel.util.widget.DialogDismisser;
import mirevel.util.tab.TabContent;

final class ActivatorDialog extends EnvironmentDialog
        implements View.OnClickListener, TabHost.OnTabChangeListener,
        Runnable
{
    /**
     * Tab tags. Each panel carries its tag, so setCurrentTabByTag can find it and onTabChanged and
     * onClick can tell which panel is in front.
     */
    private static final String TAB_INFO = "info";
    private static final String TAB_SERVICE = "service";
    private static final String TAB_EMAIL = "email";

    /**
     * Milliseconds between busy ticks, passed to postDelayed.
     */
    private static final int TICK_DELAY = 1000;

    /**
     * Non-null from the activate press in onClick until finishActivation clears it. Back, cancel
     * and a second activate press all check it.
     */
    private ActivationWorker task;
    /**
     * Busy animation step, restarted at 0 for each activation and cycled through 0 to 7 by run.
     */
    private int tick;

    /**
     * Set true only when finishActivation sees no failure, and read through isLicensed after the
     * dialog closes.
     */
    private boolean result;
    /**
     * Flag bits from ActivationTask that chose the panels. refreshLabels reads them again to pick
     * the cancel button's label.
     */
    private int flags;

    private Capability capability;
    private Knowledgebase knowledgebase;

    private Button activateButton;
    private Button cancelButton;
    private LinearLayout rootLayout;
    private TabHost tabHost;
    private InfoPanel infoPanel;
    private ServicePanel servicePanel;
    private EmailPanel emailPanel;

    /**
     * <p>Create an activator dialog.</p>
     *
     * @param context The context.
     * @param sel     The pages.
     */
    ActivatorDialog(Context context, int sel)
    {
        super(context);

        this.flags = sel;

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);

        // The activate button is built only when the service or email bit is set, for example with
        // sel 7 or 2. It starts disabled until onTabChanged enables it. With sel 1 only the cancel
        // button is built.
        if ((sel & ActivationTask.FLAG_ACTIONS) != 0)
        {
            this.activateButton = new Button(context);
            this.activateButton.setEnabled(false);
            this.activateButton.setId(101);
            this.activateButton.setOnClickListener(this);
            // A width of 0 with weight 1 makes the buttons share the bar evenly.
            buttonBar.addView(this.activateButton, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        this.cancelButton = new Button(context);
        this.cancelButton.setId(100);
        this.cancelButton.setOnClickListener(this);
        buttonBar.addView(this.cancelButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        this.rootLayout = new LinearLayout(context);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Panels are collected in the order info, service, email. That order fixes the tab indices
        // that refreshLabels relies on.
        List<View> views = new ArrayList<View>();

        if ((sel & ActivationTask.FLAG_INFO) != 0)
        {
            this.infoPanel = new InfoPanel(context, sel);
            this.infoPanel.setTag(TAB_INFO);
            views.add(this.infoPanel);
        }

        if ((sel & ActivationTask.FLAG_SERVICE) != 0)
        {
            this.servicePanel = new ServicePanel(context);
            this.servicePanel.setTag(TAB_SERVICE);
            views.add(this.servicePanel);
        }

        if ((sel & ActivationTask.FLAG_EMAIL) != 0)
        {
            this.emailPanel = new EmailPanel(context);
            this.emailPanel.setTag(TAB_EMAIL);
            views.add(this.emailPanel);
        }

        // More than one panel gets tabs. A single panel, as with sel 1, goes straight into the
        // root layout, and tabHost stays null in that case.
        if (views.size() > 1)
        {
            // The tab strip is wrapped in a horizontal scroll view so the labels can scroll
            // sideways when they do not fit.
            SafeTabWidget tabWidget = new SafeTabWidget(context);
            tabWidget.setId(android.R.id.tabs);
            android.widget.HorizontalScrollView tabScroll = new android.widget.HorizontalScrollView(context);
            tabScroll.addView(tabWidget);
            android.widget.LinearLayout.LayoutParams scrollParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout tabLayout = new LinearLayout(context);
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            tabLayout.addView(tabScroll, scrollParams);

            android.widget.FrameLayout tabContent = new android.widget.FrameLayout(context);
            /*
             * The tab frame must have id tabcontent.
             */
            tabContent.setId(android.R.id.tabcontent);

            // A height of 0 with weight 1 lets the tab content take whatever height the strip
            // leaves.
            android.widget.LinearLayout.LayoutParams contentParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            tabLayout.addView(tabContent, contentParams);

            this.tabHost = new TabHost(context);
            this.tabHost.addView(tabLayout);
            // setup must run after the tabs and tabcontent children are in place and before any
            // addTab, because TabHost looks them up by those ids.
            this.tabHost.setup();

            for (int i = 0; i < views.size(); i++)
            {
                // The indicator text starts empty; refreshLabels fills it once an environment is
                // set.
                BoldToggleButton label = new BoldToggleButton(context);
                android.view.View view = views.get(i);

                // The panel's tag becomes the tab id that onTabChanged receives.
                TabHost.TabSpec tabSpec = this.tabHost.newTabSpec((String) view.getTag());
                tabSpec.setIndicator(label);
                TabContent content = new TabContent(tabSpec, view);
                tabSpec.setContent(content);
                this.tabHost.addTab(content.getTabSpec());
            }

            this.rootLayout.addView(this.tabHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1.0f));

            // The listener is set only after every tab is added, so building the tabs does not
            // call onTabChanged.
            tabHost.setOnTabChangedListener(this);
        } else
        {
            // Single-panel case: views.get(0) is the only panel. With no flag bit set the list is
            // empty, and this call throws IndexOutOfBoundsException.
            this.rootLayout.addView(views.get(0), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1.0f));
        }

        this.rootLayout.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(this.rootLayout);
    }

    /**
     * <p>Refresh the labels.</p>
     */
    private void refreshLabels()
    {
        int i;

        // Labels come from the activator language properties for the environment's locale, so this
        // needs a non-null environment; setEnvironment calls it only then.
        Properties lang = LangProperties.getLang(
                ActivatorDialog.class, "activator", getEnvironment().getLocale());

        setTitle(lang.getProperty("activate.title"));

        if (this.activateButton != null)
        {
            this.activateButton.setText(lang.getProperty("activate.ok"));
        }
        // With the action bits, the cancel button sits next to activate and reads as cancel.
        // Without them it is the only button and takes the ok label.
        if ((this.flags & ActivationTask.FLAG_ACTIONS) != 0)
        {
            this.cancelButton.setText(lang.getProperty("activate.cancel"));
        } else
        {
            this.cancelButton.setText(lang.getProperty("activate.ok"));
        }

        // Index i advances only for panels that exist, matching the order they were added. For
        // example, with info and email only, info is tab 0 and email is tab 1.
        i = 0;

        if (this.infoPanel != null && this.tabHost != null)
        {
            ((BoldToggleButton) this.tabHost.getTabWidget().getChildTabViewAt(i)).setText(
                    lang.getProperty("infopanel.title"));
            i++;
        }

        if (this.servicePanel != null && this.tabHost != null)
        {
            ((BoldToggleButton) this.tabHost.getTabWidget().getChildTabViewAt(i)).setText(
                    lang.getProperty("servicepanel.title"));
            i++;
        }

        if (this.emailPanel != null && this.tabHost != null)
        {
            ((BoldToggleButton) this.tabHost.getTabWidget().getChildTabViewAt(i)).setText(
                    lang.getProperty("emailpanel.title"));
        }

        // Each existing panel refreshes its own text after the labels change.
        if (this.infoPanel != null)
        {
            this.infoPanel.refresh();
        }
        if (this.servicePanel != null)
        {
            this.servicePanel.refresh();
        }
        if (this.emailPanel != null)
        {
            this.emailPanel.refresh();
        }
    }


    /**
     * <p>Show this dialog from activity.</p>
     *
     * @param a The activity.
     */
    public void showFromActivity(Activity a)
    {
        // The environment is set before show, so the panels are hosted and labelled before the
        // dialog appears. It is cleared after runLoop returns, which detaches the panels again.
        // The activity must implement EnvironmentHolder, or the cast throws ClassCastException.
        setEnvironment(((EnvironmentHolder) a).getEnvironment());
        show();
        DialogDismisser.runLoop();
        setEnvironment(null);
    }

    /**
     * <p>Show this dialog from dialog.</p>
     *
     * @param owner The dialog.
     */
    public void showFromDialog(Dialog owner)
    {
        // Same sequence as showFromActivity, but the environment comes from the owning dialog,
        // which must implement EnvironmentHolder.
        setEnvironment(((EnvironmentHolder) owner).getEnvironment());
        show();
        DialogDismisser.runLoop();
        setEnvironment(null);
    }

    /**
     * <p>Set up capability.</p>
     *
     * @param cap The capability.
     */
    void setCapability(Capability cap)
    {
        // The capability is passed to every panel that exists. The email panel also gets an
        // install id from Toolkit.calcInstallID, which uses both the capability and the knowledge
        // base, so setKnowledgebase should come first, as ActivationTask does it.
        this.capability = cap;

        if (this.infoPanel != null)
        {
            this.infoPanel.setCapability(this.capability);
        }
        if (this.servicePanel != null)
        {
            this.servicePanel.setCapability(this.capability);
        }
        if (this.emailPanel != null)
        {
            this.emailPanel.setCapability(this.capability);

            try
            {
                this.emailPanel.setAddress(Toolkit.calcInstallID(this.capability, this.knowledgebase));
            } catch (InterpreterMessage x)
            {
                // the alert needs the environment, which is set when the dialog shows
                this.rootLayout.post(() -> ErrorAlert.showError(this, x.toString()));
            }
        }
    }

    /**
     * <p>Show the tab for the code.</p>
     *
     * @param flag The tab code, 0 info, 1 service, 2 email.
     */
    void selectTab(int flag)
    {
        // Codes 0, 1 and 2 select the info, service and email tabs by tag, and any other code
        // throws. This reads tabHost, which exists only when two or more panels were built.
        switch (flag)
        {
            case 0:
                this.tabHost.setCurrentTabByTag(TAB_INFO);
                break;
            case 1:
                this.tabHost.setCurrentTabByTag(TAB_SERVICE);
                break;
            case 2:
                this.tabHost.setCurrentTabByTag(TAB_EMAIL);
                break;
            default:
                throw new IllegalArgumentException("illegal tab");
        }
    }

    /**
     * <p>Set up knowledge base.</p>
     *
     * @param foyer The knowledge base.
     */
    void setKnowledgebase(Knowledgebase foyer)
    {
        // Kept here for the worker, the email install id and the error text, and passed on to each
        // panel that exists.
        this.knowledgebase = foyer;

        if (this.infoPanel != null)
        {
            this.infoPanel.setKnowledgebase(this.knowledgebase);
        }
        if (this.servicePanel != null)
        {
            this.servicePanel.setKnowledgebase(this.knowledgebase);
        }
        if (this.emailPanel != null)
        {
            this.emailPanel.setKnowledgebase(this.knowledgebase);
        }
    }

    /**
     * <p>Set up status.</p>
     *
     * @param statusStr The status.
     */
    void setStatus(String statusStr)
    {
        // The status text is shown only on the info panel; without that panel the value is
        // dropped.
        if (this.infoPanel != null)
        {
            this.infoPanel.showMessage(statusStr);
        }
    }

    /**
     * <p>Pass a back key press.</p>
     */
    @Override
    public void onBackPressed()
    {
        // Back closes the dialog only while no activation is running.
        if (this.task == null)
        {
            DialogDismisser.postDismiss(getContentView(), this);
        }
    }

    /**
     * <p>React on button click.</p>
     *
     * @param v The button.
     */
    @Override
    public void onClick(View v)
    {
        if (v == this.activateButton)
        {
            // A press while an activation is running is ignored.
            if (this.task == null)
            {
                this.task = new ActivationWorker(this);
                this.task.setKnowledgebase(this.knowledgebase);
                this.task.setCapability(this.capability);

                // The current tab decides the job. The service tab sends the key field as the
                // activation name, and the email tab sends the encoded field as the license text.
                // The info tab has no job and throws; onTabChanged keeps activate disabled there.
                String tag = tabHost.getCurrentTabTag();
                if (TAB_SERVICE.equals(tag))
                {
                    String serviceParam = this.servicePanel.getKeyField();
                    this.task.setActivationName(serviceParam);
                    this.task.setTask(ActivationWorker.ACTIVATE_TASK);
                } else if (TAB_EMAIL.equals(tag))
                {
                    String emailParam = this.emailPanel.getEncodedField();
                    this.task.setLicenseText(emailParam);
                    this.task.setTask(ActivationWorker.LICENSE_TASK);
                } else
                {
                    throw new IllegalArgumentException("illegal tab");
                }
                // The worker is fully configured before start.
                this.task.start();

                // The busy display restarts at step 0 on every panel, then the first tick is
                // scheduled one second later.
                this.tick = 0;
                if (this.infoPanel != null)
                {
                    this.infoPanel.showBusy(this.tick);
                }
                if (this.servicePanel != null)
                {
                    this.servicePanel.showBusy(this.tick);
                }
                if (this.emailPanel != null)
                {
                    this.emailPanel.showBusy(this.tick);
                }
                getRootLayout().postDelayed(this, TICK_DELAY);
            }
        } else if (v == this.cancelButton)
        {
            // Cancel is ignored while the worker runs, so the dialog cannot close under it.
            if (this.task == null)
            {
                DialogDismisser.postDismiss(getContentView(), this);
            }
        } else
        {
            throw new IllegalArgumentException("illegal button");
        }
    }

    /**
     * <p>React to changed tab.</p>
     *
     * @param tabId The tag.
     */
    @Override
    public void onTabChanged(String tabId)
    {
        // Activate is enabled only on the service and email tabs; an unknown tag throws.
        if (TAB_INFO.equals(tabId))
        {
            this.activateButton.setEnabled(false);
        } else if (TAB_SERVICE.equals(tabId))
        {
            this.activateButton.setEnabled(true);
        } else if (TAB_EMAIL.equals(tabId))
        {
            this.activateButton.setEnabled(true);
        } else
        {
            throw new IllegalArgumentException("illegal tab");
        }
    }

    /**
     * <p>Pass a touch event.</p>
     *
     * @param event The event.
     * @return True if the event is forwarded, otherwise false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false leaves touch events unconsumed by the dialog.
        return false;
    }

    /**
     * <p>Tick.</p>
     */
    @Override
    public void run()
    {
        // Advances the step modulo 8, so for example 7 becomes 0. It then redraws the busy state
        // and posts itself again, so it keeps ticking every second until finishActivation removes
        // the callback.
        this.tick = (this.tick + 1) % 8;
        if (this.infoPanel != null)
        {
            this.infoPanel.showBusy(this.tick);
        }
        if (this.servicePanel != null)
        {
            this.servicePanel.showBusy(this.tick);
        }
        if (this.emailPanel != null)
        {
            this.emailPanel.showBusy(this.tick);
        }
        getRootLayout().postDelayed(this, TICK_DELAY);
    }

    /**
     * <p>Set the application state.</p>
     *
     * @param environment The application state.
     */
    @Override
    public void setEnvironment(AppEnvironment environment)
    {
        // Panels are detached from the old environment before the base class replaces it. When the
        // new environment is non-null, they are attached to this dialog and relabelled; a null
        // environment leaves them detached.
        if (getEnvironment() != null)
        {
            if (this.infoPanel != null)
            {
                this.infoPanel.setHost(null);
            }
            if (this.servicePanel != null)
            {
                this.servicePanel.setHost(null);
            }
            if (this.emailPanel != null)
            {
                this.emailPanel.setHost(null);
            }
        }
        super.setEnvironment(environment);
        if (getEnvironment() != null)
        {
            if (this.infoPanel != null)
            {
                this.infoPanel.setHost(this);
            }
            if (this.servicePanel != null)
            {
                this.servicePanel.setHost(this);
            }
            if (this.emailPanel != null)
            {
                this.emailPanel.setHost(this);
            }
            refreshLabels();
        }
    }

    /**
     * <p>Check whether a product was licensed.</p>
     *
     * @return True if the product was licensed, false otherwise.
     */
    boolean isLicensed()
    {
        return this.result;
    }

    /**
     * <p>Finish the activation.</p>
     */
    void finishActivation()
    {
        // Removing the pending tick first stops run from posting itself again. showBusy(-1) then
        // clears the busy state on each panel.
        getRootLayout().removeCallbacks(this);
        if (this.infoPanel != null)
        {
            this.infoPanel.showBusy(-1);
        }
        if (this.servicePanel != null)
        {
            this.servicePanel.showBusy(-1);
        }
        if (this.emailPanel != null)
        {
            this.emailPanel.showBusy(-1);
        }

        // The failure is read before task is cleared. Clearing task makes back, cancel and
        // activate respond again.
        InterpreterMessage x = this.task.getFailure();
        this.task = null;

        // With no failure, success is recorded and the dialog is dismissed. A failure is shown as
        // text rendered with the knowledge base, and the dialog stays open for a retry.
        if (x == null)
        {
            this.result = true;
            DialogDismisser.postDismiss(getContentView(), this);
        } else
        {
            ErrorAlert.showError(this, x.toString(this.knowledgebase));
        }
    }

    /**
     * <p>Retrieve the root layout.</p>
     *
     * @return The root layout.
     */
    View getRootLayout()
    {
        return this.rootLayout;
    }
}
