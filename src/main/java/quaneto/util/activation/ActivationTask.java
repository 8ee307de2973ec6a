package quaneto.util.activation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quaneto.tools.call.Capability;
import quaneto.tools.term.Knowledgebase;

/**
 * <p>Activate the product in the current thread.</p>
 */
public final class ActivationTask implements Runnable
{
    public static final int NET_UNKNOWN = 0;
    public static final int NET_CONNECTED = 1;
    public static final int NET_DISCONNECTED = 2;

    public static final int FLAG_INFO = 0x0001;
    public static final int FLAG_SERVICE = 0x0002;
    public static final int FLAG_EMAIL = 0x0004;

    public static final int FLAG_ALL = FLAG_INFO | FLAG_SERVICE | FLAG_EMAIL;
    public static final int FLAG_ACTIONS = FLAG_SERVICE | FLAG_EMAIL;

    private boolean result;
    private Dialog dialog;
    private Activity activity;

    private int flags;
    private String installStatus;
    private int code;

    private Capability capability;
    private Knowledgebase knowledgebase;

    /**
     * <p>Check the network state.</p>
     *
     * @param a The activity.
     * @return The network state.
     */
    public static int getNetworkState(Activity a)
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) a.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        int state;
        if (connectivityManager == null)
        {
            state = NET_DISCONNECTED;
        } else
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null ||
                    !networkInfo.isConnectedOrConnecting())
            {
                state = NET_DISCONNECTED;
            } else
            {
                state = NET_CONNECTED;
            }
        }
        return state;
    }

    /**
     * <p>Set up capability.</p>
     *
     * @param cap The capability.
     */
    public void setCapability(Capability cap)
    {
        this.capability = cap;
    }

    /**
     * <p>Set up the code.</p>
     *
     * @param code The code.
     */
    public void setCode(int code)
    {
        this.code = code;
    }

    /**
     * <p>Set up activity.</p>
     *
     * @param a The activity.
     */
    public void setActivity(Activity a)
    {
        this.activity = a;
    }

    /**
     * <p>Set up dialog.</p>
     *
     * @param dia The dialog.
     */
    public void setDialog(Dialog dia)
    {
        this.dialog = dia;
    }

    /**
     * <p>Set up knowledge base.</p>
     *
     * @param kb The knowledge base.
     */
    public void setKnowledgebase(Knowledgebase kb)
    {
        this.knowledgebase = kb;
    }

    /**
     * <p>Set up flags.</p>
     *
     * @param flags The flags.
     */
    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * <p>Set the product status.</p>
     *
     * @param statusStr The product status.
     */
    public void setInstallStatus(String statusStr)
    {
        this.installStatus = statusStr;
    }

    /**
     * <p>Run the task.</p>
     */
    @Override
    public void run()
    {
        ActivatorDialog dia = new ActivatorDialog(this.activity, this.flags);
        dia.setKnowledgebase(this.knowledgebase);
        dia.setCapability(this.capability);
        dia.setStatus(this.installStatus);
        if ((this.flags & FLAG_ACTIONS) != 0)
        {
            dia.selectTab(this.code);
        }
        dia.showFromActivity(this.activity);
        this.result = dia.isLicensed();
    }

    /**
     * <p>Check if the license was accepted.</p>
     *
     * @return True if the license was accepted, otherwise false.
     */
    public boolean isResult()
    {
        return this.result;
    }

    /**
     * <p>Show the activator dialog in a dialog.</p>
     */
    public void showInDialog()
    {
        ActivatorDialog dia = new ActivatorDialog(this.dialog.getContext(), this.flags);
        dia.setKnowledgebase(this.knowledgebase);
        dia.setCapability(this.capability);
        dia.setStatus(this.installStatus);
        if ((this.flags & FLAG_ACTIONS) != 0)
        {
            dia.selectTab(this.code);
        }
        dia.showFromDialog(this.dialog);
        this.result = dia.isLicensed();
    }
}
