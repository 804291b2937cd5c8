/*
 * Holds one SingleScheduler created when this class is first initialized.
 */
package app.holder;

import io.reactivex.internal.schedulers.SingleScheduler;

public abstract class InstanceHolder3 {
    public static final SingleScheduler instance = new SingleScheduler();
}
