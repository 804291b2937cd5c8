package app.holder;

import o000.o00Oo0_2;

import o0000Oo.OooOo00_2;

import app.compat.OooO0OO_2;

public abstract class InstanceRegistry {
    public static final OooOo00_2 sharedInstance;

    static {
        // Loaders run in the order 3, 0, 1, 2; only the result for index 1 is kept.
        OooO0OO_2.OooO00o(new LazyInstanceLoader(3));
        OooO0OO_2.OooO00o(new LazyInstanceLoader(0));
        sharedInstance = OooO0OO_2.OooO00o(new LazyInstanceLoader(1));
        // Reading the field forces that class to initialize
        int i = o00Oo0_2.OooO00o;
        OooO0OO_2.OooO00o(new LazyInstanceLoader(2));
    }
}
