/*
 * A console's worker posts this task when its top level ends. It closes that console's tab through
 * closeTab and shows any interpreter failure in an error dialog.
 */
package quaneto.util.ui;

import quaneto.tools.call.InterpreterException;
import quaneto.tools.call.InterpreterMessage;

import mirevel.tools.dialog.ErrorAlert;

class RemoveTabTask implements Runnable {
	final ConsoleView view;

	RemoveTabTask(ConsoleView v) {
		this.view = v;
	}

	@Override
	public void run() {
		try {
			view.closeTab();
		} catch (InterpreterException x) {
			ErrorAlert.showError(view.getActivity(), ErrorAlert.stackTraceOf(x));
		} catch (InterpreterMessage x) {
			ErrorAlert.showError(view.getActivity(), ErrorAlert.stackTraceOf(x));
		}
	}
}
