/*
 * A Parcelable base for saved view state that carries the parent's state. EMPTY_STATE stands in
 * for "no parent state": the public constructor stores it as null, and the Parcel constructor
 * turns a null read back into EMPTY_STATE.
 */
package app.state;

import parcel.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbsSavedState implements Parcelable {

  public final Parcelable superState;

  public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

  /**
   * Used by EmptySavedState, so the sentinel itself has no parent state.
   */
  public AbsSavedState() {
    superState = null;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Writes null when the parent state is absent, which the Parcel constructor maps back to
    // EMPTY_STATE.
    out.writeParcelable(this.superState, flags);
  }

  public AbsSavedState(Parcelable superState) {
    if (superState == null) {
      throw new IllegalArgumentException("superState must not be null");
    }
    // Passing EMPTY_STATE stores null, so only real parent states are kept and parcelled.
    this.superState = (superState == EMPTY_STATE) ? null : superState;
  }

  public AbsSavedState(Parcel source, ClassLoader loader) {
    Parcelable superState = source.readParcelable(loader);
    this.superState = (superState != null) ? superState : EMPTY_STATE;
  }

  public static final Creator<AbsSavedState> CREATOR = new ParcelableCreator(7);

  @Override
  public final int describeContents() {
    // Returns 0 because no special objects, such as file descriptors, are declared in the
    // contents.
    return 0;
  }
}
