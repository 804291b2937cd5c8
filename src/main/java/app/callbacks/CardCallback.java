/*
 * Declares CardCallback as an interface with no members, so implementing it adds no methods.
 */
package app.callbacks;

public interface CardCallback {
}
