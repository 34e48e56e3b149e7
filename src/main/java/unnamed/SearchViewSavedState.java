package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Saved view state that adds one flag, isIconified, to the parent state carried by AbsSavedState.
 */
public final class SearchViewSavedState extends AbsSavedState {
    /**
     * Parcels are turned back into instances by SavedStateCreator in mode 1.
     */
    public static final Parcelable.Creator<SearchViewSavedState> CREATOR = new SavedStateCreator(1);
    public boolean isIconified;

    public SearchViewSavedState(Parcelable superState) {
        super(superState);
    }

    public SearchViewSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Reads the boxed Boolean that writeToParcel writes after the parent state; the order must
        // match it. A null value would throw NullPointerException on unboxing.
        this.isIconified = (Boolean) source.readValue(null);
    }

    @Override
    public final String toString() {
        return "SearchView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " isIconified=" + this.isIconified + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(Boolean.valueOf(this.isIconified));
    }
}
