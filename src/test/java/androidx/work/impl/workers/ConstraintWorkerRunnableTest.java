/*
 * Checks that ConstraintWorkerRunnable passes a finished delegate future's result to a
 * ConstraintTrackingWorker's own future. Once the worker is marked as having unmet constraints, it
 * passes a retry result instead.
 */
package androidx.work.impl.workers;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConstraintWorkerRunnableTest {
    private ConstraintTrackingWorker worker() {
        // Runnable::run is the background executor, so any task handed to it runs at once on the
        // calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new ConstraintTrackingWorker(RuntimeEnvironment.getApplication(), parameters);
    }

    @Test
    public void handsOnTheDelegatesResultOrRetriesWhenConstraintsBecameUnmet() throws Exception {
        // Both cases share the same already-completed success future, so only the worker's flag
        // differs between them.
        SettableFuture<ListenableWorker.Result> delegate = SettableFuture.create();
        delegate.set(ListenableWorker.Result.success());
        ConstraintTrackingWorker met = worker();
        new ConstraintWorkerRunnable(met, delegate).run();
        assertEquals(ListenableWorker.Result.success(), met.mFuture.get());

        ConstraintTrackingWorker unmet = worker();
        // With this flag set, the delegate's success is ignored and the worker's future receives
        // retry.
        unmet.mAreConstraintsUnmet = true;
        new ConstraintWorkerRunnable(unmet, delegate).run();
        assertEquals(ListenableWorker.Result.retry(), unmet.mFuture.get());
    }
}
