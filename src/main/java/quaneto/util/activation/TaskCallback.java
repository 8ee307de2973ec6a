/*
 * Runnable that ActivationWorker posts when its task ends; it calls the owning dialog's
 * finishActivation.
 */
package quaneto.util.activation;

class TaskCallback implements Runnable {
    final ActivationWorker task;

    TaskCallback(ActivationWorker t) {
        task = t;
    }

    @Override
    public void run() {
        task.owner.finishActivation();
    }

} /* TaskCallback */
