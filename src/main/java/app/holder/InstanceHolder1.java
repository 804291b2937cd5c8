/*
 * Holds one IoScheduler created when this class is first initialized.
 */
package app.holder;

import io.reactivex.internal.schedulers.IoScheduler;

public abstract class InstanceHolder1 {
    public static final IoScheduler instance = new IoScheduler();
}
