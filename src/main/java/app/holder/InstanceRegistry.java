/*
 * Static setup passes a LazyInstanceLoader for each holder to CompatUtils.requireScheduler. It
 * does so in the order 3, 0, 1, 2, and keeps the result for index 1, the IoScheduler holder, as
 * sharedInstance.
 */
package app.holder;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import app.compat.CompatUtils;

public abstract class InstanceRegistry {
    public static final Scheduler sharedInstance;

    static {
        CompatUtils.requireScheduler(new LazyInstanceLoader(3));
        CompatUtils.requireScheduler(new LazyInstanceLoader(0));
        sharedInstance = CompatUtils.requireScheduler(new LazyInstanceLoader(1));
        // Asking for the instance forces that class to initialize
        TrampolineScheduler.instance();
        CompatUtils.requireScheduler(new LazyInstanceLoader(2));
    }
}
