/*
 * A concrete empty subclass whose instance, AbsSavedState.EMPTY_STATE, marks absent parent state.
 */
package app.state;

public final class EmptySavedState extends AbsSavedState {
}
