package quaneto.util.ui;

import android.app.Activity;

import derek.util.protect.LicenseError;

import quaneto.model.builtin.CapabilityImpl;
import quaneto.model.engine.Continuation;
import quaneto.model.store.KnowledgeStore;
import quaneto.model.store.StoreComponent;
import quaneto.tools.call.Capability;
import quaneto.tools.term.Knowledgebase;

import quaneto.util.activation.ActivationTask;
import quaneto.util.license.LicenseCheckTask;

import telnenia.comp.base.Component;
import telnenia.comp.base.InstallStatus;
import telnenia.util.config.AbstractCapability;
import telnenia.util.config.LicenseHandler;
import telnenia.util.wire.AbstractDomestic;
import telnenia.util.wire.Fence;
import telnenia.util.wire.LivestockEventClose;

import mirevel.tools.dialog.ViewRunner;
import mirevel.util.env.AppEnvironment;
import mirevel.util.env.EnvironmentActivity;

/**
 * <p>Provides a capability manager for licensing and activation.</p>
 */
public class LicenseChecker extends LicenseHandler {
	/**
	 * Shared handler instance; the constructor is protected, so subclasses can still create their
	 * own.
	 */
	public static LicenseChecker INSTANCE = new LicenseChecker();

	/**
	 * <p>Create a capability manager for licensing and activation.</p>
	 */
	protected LicenseChecker() {
	}

	/**
	 * <p>Show the license check task.</p>
	 *
	 * @param comp The component.
	 * @param h The handler.
	 */
	@Override
	public void showLicense(Component comp, AbstractDomestic h) {
		// Assumes the component is a StoreComponent whose owner is an AppEnvironment. The dialog
		// goes to that environment's first activity, so it needs at least one activity.
		StoreComponent jcomp = (StoreComponent) comp;
		EnvironmentActivity act = (EnvironmentActivity) ((AppEnvironment) jcomp.owner).
				getActivities().get(0);
		LicenseCheckTask task = new LicenseCheckTask();
		task.setKnowledgebase((Knowledgebase) ((KnowledgeStore) jcomp.getStore()).proxy);
		task.setActivity(act);
		try {
			// Save the current mask state before turning the mask off for the blocking dialog, and
			// restore it once the dialog returns.
			boolean cur = ((h.flags & 1) == 0);
			h.setMask(false);
			ViewRunner.postAndWait(act.getContentView(), task);
			h.setMask(cur);
		} catch (InterruptedException x) {
			throw new RuntimeException(x);
		}
		// A declined license closes the component through a close event on the default fence
		// instead of throwing.
		if (!task.isAccepted()) {
			try {
				Fence.DEFAULT.fireEvent(new LivestockEventClose(comp));
			} catch (InterruptedException x) {
				throw new RuntimeException(x);
			}
		}
	}

	/**
	 * <p>Show activation task.</p>
	 *
	 * @param inst The installation capability.
	 * @param activ The activation status.
	 * @param k The continuation.
	 */
	@Override
	public void showActivation(AbstractCapability inst,
							   InstallStatus activ, Object k) throws Exception {
		Continuation jk = (Continuation) k;
		// The console that runs the engine hosts the activation dialog and provides its activity.
		ConsoleView wnd = (ConsoleView) jk.engine.attached;
		ActivationTask task = new ActivationTask();
		task.setKnowledgebase((Knowledgebase) jk.store.proxy);
		task.setCapability((Capability) ((CapabilityImpl) inst).proxy);
		task.setInstallStatus(activ.getError());
		task.setActivity((Activity) wnd.getActivity());
		task.setCode(ActivationTask.getNetworkState((Activity) wnd.getActivity()));
		task.setFlags(7);
		try {
			boolean cur = ((jk.engine.flags & 1) == 0);
			jk.engine.setMask(false);
			ViewRunner.postAndWait(wnd.getActivity().getContentView(), task);
			jk.engine.setMask(cur);
		} catch (InterruptedException x) {
			throw new RuntimeException(x);
		}
		// A declined activation becomes a LicenseError carrying the status error, which aborts the
		// caller.
		if (!task.isResult())
			throw new LicenseError(activ.getError());
	}

	/**
	 * <p>Apply the error as a status.</p>
	 *
	 * @param inst The installation capability.
	 * @param activ The activation status.
	 * @param comp The component.
	 */
	@Override
	public final void applyError(AbstractCapability inst, InstallStatus activ, Component comp) {
		comp.applyError(inst, activ);
	}

	/**
	 * <p>Apply the capability.</p>
	 *
	 * @param inst The installation capability.
	 * @param comp The component.
	 */
	@Override
	public final void applyComponent(AbstractCapability inst, Component comp) {
		comp.applyCapability(inst);
	}

}
