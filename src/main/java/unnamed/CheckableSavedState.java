/*
 * View saved state that adds one checked flag after the superclass's state. The flag is written as
 * a single byte (1 or 0), and the parcel constructor reads it back at the same position, so both
 * sides must keep this order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckableSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<CheckableSavedState> CREATOR;
    public boolean checked;

    static {
        CREATOR = (Parcelable.Creator)new SavedStateCreator(1);
    }

    public CheckableSavedState(final Parcel parcel) {
        super(parcel);
        // Any nonzero byte reads as checked, so a written 1 restores true and 0 restores false.
        this.checked = parcel.readByte() != 0;
    }

    public CheckableSavedState(final Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeByte((byte)(this.checked ? 1 : 0));
    }
}
