package app.holder;

import o000.OooO0o_2;

/**
 * Holds one shared instance, created when this class first initializes.
 */
public abstract class InstanceHolder0 {
    public static final OooO0o_2 instance = new OooO0o_2();
}
