/*
 * Runs while holding the worker's lock and either marks the worker for retry or chains the
 * worker's future to the completer future, depending on the constraint flag at run time.
 */
package androidx.work.impl.workers;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

public class ConstraintWorkerRunnable implements Runnable {
    public final ListenableFuture completer;
    public final ConstraintTrackingWorker worker;

    @Override
    public void run() {
        // Holding mLock makes the flag check and the future update one step for any other code
        // synchronizing on the same object.
        synchronized (worker.mLock) {
            // Retry when the constraints became unmet, otherwise pass the delegate's result on.
            if (worker.mAreConstraintsUnmet) {
                worker.setFutureRetry();
            } else {
                worker.mFuture.setFuture(this.completer);
            }
        }
    }

    public ConstraintWorkerRunnable(ConstraintTrackingWorker worker, ListenableFuture completer) {
        this.worker = worker;
        this.completer = completer;
    }
}
