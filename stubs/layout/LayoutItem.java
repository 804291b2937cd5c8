package layout;

/**
 * Stand-in for AndroidX WindowInsetsAnimationCompat: one running inset animation, with its type
 * flags and how far it has run.
 */
public class LayoutItem {
    public final State state;

    public LayoutItem(int flags, float fraction) {
        this.state = new State(flags, fraction);
    }

    public static final class State {
        private final int flags;
        private final float fraction;

        State(int flags, float fraction) {
            this.flags = flags;
            this.fraction = fraction;
        }

        public int getFlags() {
            return flags;
        }

        public float getFraction() {
            return fraction;
        }
    }
}
