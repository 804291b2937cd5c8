package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends o000O0Oo.OooO00o_2 {
    @Override // o000O0Oo.OooO00o_2
    public final Random OooO00o() {
        // This is the calling thread's generator, so it should not be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
