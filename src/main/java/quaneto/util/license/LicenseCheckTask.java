package quaneto.util.license;

import android.app.Activity;

import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.term.Knowledgebase;

/**
 * <p>Check the license status.</p>
 */
public final class LicenseCheckTask implements Runnable
{
    private boolean accepted;
    private Activity activity;
    private Knowledgebase knowledgebase;

    /**
     * <p>Prepare a license message.</p>
     *
     * @param code The message.
     * @return The error.
     */
    public static InterpreterMessage licenseMessage(String code)
    {
        return new InterpreterMessage(InterpreterMessage.licenseError(code));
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
     * <p>Set up knowledge base.</p>
     *
     * @param kb The knowledge base.
     */
    public void setKnowledgebase(Knowledgebase kb)
    {
        this.knowledgebase = kb;
    }

    /**
     * <p>Run the task.</p>
     */
    @Override
    public void run()
    {
        LicenseDialog dia = new LicenseDialog(this.activity);
        dia.setKnowledgebase(this.knowledgebase);
        dia.showFromActivity(this.activity);
        this.accepted = dia.isLicensed();
    }

    /**
     * <p>Check if license was accepted.</p>
     *
     * @return True if license was accepted, otherwise false.
     */
    public boolean isAccepted()
    {
        return this.accepted;
    }
}
