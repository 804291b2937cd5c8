/*
 * Supplies Kotlin's random API with the current thread's ThreadLocalRandom, which is looked up
 * again on each getImpl call.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends kotlin.random.AbstractPlatformRandom {
    @Override
    public final Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
