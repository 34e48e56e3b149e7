/*
 * Parcelable pairing a version int with a header and payload, written as three numbered fields
 * inside an object header; CREATOR comes from a shared factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableResult extends ParcelableBase {
    public final ParcelHeader header;
    public final ParcelPayload payload;
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelableCreatorFactory(18);
    public final int version;

    public ParcelableResult(int version, ParcelHeader header, ParcelPayload payload) {
        this.version = version;
        this.header = header;
        this.payload = payload;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.header, flags);
        ParcelWriter.writeParcelable(parcel, 3, this.payload, flags);
        // finishObjectHeader takes the start position from beginObjectHeader, so every field write
        // must stay between the two calls.
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
