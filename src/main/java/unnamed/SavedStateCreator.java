/*
 * A Parcelable.ClassLoaderCreator tagged with an int kind; both createFromParcel forms and
 * newArray end in an UnsupportedOperationException whose message carries that kind.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator shared by view saved states; kind names the state class.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        throw new UnsupportedOperationException("SavedStateCreator kind " + kind + " reads nothing in this build");
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Passing a null loader makes a read without a loader take the same path as a read with
        // one.
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException("SavedStateCreator kind " + kind + " reads nothing in this build");
    }
}
