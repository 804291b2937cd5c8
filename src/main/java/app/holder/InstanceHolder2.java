package app.holder;

import o000.OooOOO_2;

/**
 * Holds one shared instance, created when this class first initializes.
 */
public abstract class InstanceHolder2 {
    public static final OooOOO_2 instance = new OooOOO_2();
}
