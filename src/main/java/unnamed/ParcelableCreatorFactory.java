/*
 * Parcelable.Creator that holds only an int kind. Both createFromParcel and newArray throw
 * UnsupportedOperationException with the kind in the message, so a caller such as one with kind 5
 * gets an exception that shows kind 5 rather than an object or an array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator shared by the safe-parcelable classes; kind names the class.
 */
public final class ParcelableCreatorFactory implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        throw new UnsupportedOperationException("ParcelableCreatorFactory kind " + kind + " reads nothing in this build");
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException("ParcelableCreatorFactory kind " + kind + " reads nothing in this build");
    }
}
