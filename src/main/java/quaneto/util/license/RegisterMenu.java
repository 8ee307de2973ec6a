package quaneto.util.license;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;
import java.util.Properties;

import quaneto.platform.headless.R;
import quaneto.tools.bundle.CapabilitySWI;
import quaneto.tools.call.Capability;
import quaneto.tools.term.Knowledgebase;
import quaneto.util.capability.ResourceAnchor;

import telnenia.util.wire.LangProperties;

import mirevel.tools.dialog.ViewRunner;
import mirevel.util.env.EnvironmentHolder;
import mirevel.util.widget.BoldToggleButton;

public final class RegisterMenu
{
    private EnvironmentHolder activity;
    private Knowledgebase knowledgebase;

    private MenuItem registerItem;

    /**
     * <p>Load this capability's icon.</p>
     *
     * @param cap      The capability.
     * @param kb       The knowledge base.
     * @param locale   The locale.
     * @param density  The display density.
     * @return The capability icon.
     */
    public static Bitmap loadIcon(Capability cap, Knowledgebase kb,
                                  Locale locale, float density)
    {
        ClassLoader cl = kb.getRoot().getLoader();
        Properties descrs = cap.getDescrPlatform(locale, kb);

        String filename;
        if (descrs != null)
        {
            filename = descrs.getProperty("capa.icon");
            return BoldToggleButton.loadBitmap(
                    BoldToggleButton.findResource(cl, filename, density), density);
        } else if (cap instanceof CapabilitySWI)
        {
            return BoldToggleButton.loadBitmap(BoldToggleButton.findResource(
                    ResourceAnchor.class, "images/elem901.png", density), density);
        } else
        {
            return BoldToggleButton.loadBitmap(BoldToggleButton.findResource(
                    ResourceAnchor.class, "images/elem000.png", density), density);
        }
    }

    /**
     * <p>Open the register dialog.</p>
     */
    private void openRegisterDialog()
    {
        LicenseCheckTask task = new LicenseCheckTask();
        task.setActivity((Activity) this.activity);
        task.setKnowledgebase(this.knowledgebase);
        ViewRunner.post(this.activity.getContentView(), task);
    }

    /**
     * <p>Add menu items to menu.</p>
     *
     * @param menu The menu.
     */
    public void addMenuItem(Menu menu)
    {
        Properties props = LangProperties.getLang(
                RegisterMenu.class, "watchdog", this.activity.getEnvironment().getLocale());

        this.registerItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE,
                props.getProperty("register.register"));
        this.registerItem.setIcon(R.drawable.a_menu_info_details);
    }

    /**
     * <p>Set up knowledge base.</p>
     *
     * @param kb The knowledge base.
     */
    public final void setKnowledgebase(Knowledgebase kb)
    {
        this.knowledgebase = kb;
    }

    /**
     * <p>Set up activity.</p>
     *
     * @param a The activity.
     */
    public void setActivity(EnvironmentHolder a)
    {
        activity = a;
    }

    /**
     * <p>Dispatch menu item selection.</p>
     *
     * @param item  The menu item.
     * @return True if dispatched.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item == this.registerItem)
        {
            openRegisterDialog();
            return true;
        } else
        {
            return false;
        }
    }

}
