/*
 * Declares an empty marker interface with no methods.
 */
package app.callbacks;

public interface Listable {}
