/*
 * Runs one license operation on its own thread. The dialog first sets the capability, knowledge
 * base and task code, plus either the activation name or the license text, and then starts the
 * thread. run calls the matching Toolkit method and keeps any InterpreterMessage as the failure.
 * It then posts a TaskCallback on the dialog's root layout, and the dialog can read getFailure
 * afterwards.
 */
package quaneto.util.activation;

import quaneto.tools.call.Capability;
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.call.Toolkit;
import quaneto.tools.term.Knowledgebase;

import mirevel.tools.dialog.ViewRunner;

final class ActivationWorker extends Thread {
    static final int ACTIVATE_TASK = 1;
    static final int LICENSE_TASK = 2;

    final ActivatorDialog owner;

    private Knowledgebase knowledgebase;
    private Capability capability;
    private String activationName;
    private String licenseText;
    /**
     * Task code chosen before start. Left at its default 0, it matches neither constant and run
     * throws.
     */
    private int task;

    private InterpreterMessage failure;

    ActivationWorker(ActivatorDialog p) {
        owner = p;
    }

    InterpreterMessage getFailure() {
        return failure;
    }

    void setCapability(Capability cap) {
        capability = cap;
    }

    void setKnowledgebase(Knowledgebase kb) {
        knowledgebase = kb;
    }

    void setTask(int t) {
        task = t;
    }

    void setActivationName(String an) {
        activationName = an;
    }

    void setLicenseText(String lt) {
        licenseText = lt;
    }

    @Override
    public void run() {
        try {
            switch (task) {
                case ACTIVATE_TASK:
                    Toolkit.activateCapability(capability, activationName, knowledgebase);
                    break;
                case LICENSE_TASK:
                    Toolkit.regLicenseText(capability, licenseText, knowledgebase);
                    break;
                default:
                    throw new IllegalArgumentException("illegal task");
            }
        } catch(InterpreterMessage e) {
            // Only InterpreterMessage is caught. Any other exception leaves run before the
            // callback is posted, so finishActivation is not reached.
            failure = e;
        }

        ViewRunner.post(owner.getRootLayout(), new TaskCallback(this));
    } /* run */

} /* ActivationWorker */
