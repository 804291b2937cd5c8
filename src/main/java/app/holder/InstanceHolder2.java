/*
 * Holds one NewThreadScheduler created when this class is first initialized.
 */
package app.holder;

import io.reactivex.internal.schedulers.NewThreadScheduler;

public abstract class InstanceHolder2 {
    public static final NewThreadScheduler instance = new NewThreadScheduler();
}
