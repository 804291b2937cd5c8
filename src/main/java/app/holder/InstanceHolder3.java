package app.holder;

import o000.o00O0O_2;

/**
 * Holds one shared instance, created when this class first initializes.
 */
public abstract class InstanceHolder3 {
    public static final o00O0O_2 instance = new o00O0O_2();
}
