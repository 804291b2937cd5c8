/*
 * Holds one ComputationScheduler created when this class is first initialized.
 */
package app.holder;

import io.reactivex.internal.schedulers.ComputationScheduler;

public abstract class InstanceHolder0 {
    public static final ComputationScheduler instance = new ComputationScheduler();
}
