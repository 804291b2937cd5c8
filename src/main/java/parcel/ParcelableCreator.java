package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.AbsSavedState;

/**
 * Mode 7 restores AbsSavedState: it carries no state of its own, so any parcel reads back as
 * EMPTY_STATE.
 */
public final class ParcelableCreator implements Parcelable.Creator<AbsSavedState> {
    public final int mode;

    public ParcelableCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public AbsSavedState createFromParcel(Parcel in) {
        if (in.readParcelable(null) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return AbsSavedState.EMPTY_STATE;
    }

    @Override
    public AbsSavedState[] newArray(int size) {
        return new AbsSavedState[size];
    }
}
