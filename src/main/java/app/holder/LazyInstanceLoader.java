/*
 * A Callable that returns one of four scheduler singletons. It picks the holder class by index, so
 * a holder is only initialized when call() first reaches it.
 */
package app.holder;

import java.util.concurrent.Callable;

public final class LazyInstanceLoader implements Callable {
    public final int index;

    public LazyInstanceLoader(int i) {
        this.index = i;
    }

    @Override
    public final Object call() {
        switch (this.index) {
            case 0:
                return InstanceHolder0.instance;
            case 1:
                return InstanceHolder1.instance;
            case 2:
                return InstanceHolder2.instance;
            // Any index other than 0, 1 or 2, including a negative one, returns the
            // SingleScheduler.
            default:
                return InstanceHolder3.instance;
        }
    }
}
