package app.holder;

import o000.OooOOO0_2;

/**
 * Holds one shared instance, created when this class first initializes.
 */
public abstract class InstanceHolder1 {
    public static final OooOOO0_2 instance = new OooOOO0_2();
}
