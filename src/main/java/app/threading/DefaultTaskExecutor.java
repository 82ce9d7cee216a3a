/*
 * Bundles two executors: one that posts tasks to the main thread's Handler and a SerialExecutor
 * wrapping the executor given to the constructor.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements TaskExecutor {
    public final Handler mainHandler;
    public final SerialExecutor serialExecutor;
    // Posts every task to the main thread.
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    public DefaultTaskExecutor(Executor executor) {
        // The handler binds to the main looper whichever thread constructs this object.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.serialExecutor = new SerialExecutor(executor);
    }
}
