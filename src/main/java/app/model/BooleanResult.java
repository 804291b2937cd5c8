/*
 * A mutable holder for one boolean value, which starts as false.
 */
package app.model;

public final class BooleanResult {
    public boolean value;
}
