/*
 * Carries three counters, preview count, sticker count and version, across Android components as a
 * `Parcelable`. They can only be set, not read back. Serialization writes the three ints in a
 * fixed order, and the `Parcel` constructor reads them in that same order. Reordering either side
 * without the other would swap the values.
 */
package com.lanberio.voteforcongress.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerCounts implements Parcelable {

    private int previewCount;
    private int stickerCount;
    private int version;

    public StickerCounts() {
    }

    public void setPreviewCount(int previewCount){
        this.previewCount = previewCount;
    }

    public void setStickerCount(int stickerCount){
        this.stickerCount = stickerCount;
    }

    public void setVersion(int version){
        this.version = version;
    }


    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.previewCount);
        dest.writeInt(this.stickerCount);
        dest.writeInt(this.version);
    }

    public StickerCounts(Parcel in) {
        this.previewCount = in.readInt();
        this.stickerCount = in.readInt();
        this.version = in.readInt();
    }

    /**
     * Android requires this static `CREATOR` to rebuild instances, and arrays of them, from a
     * `Parcel`.
     */
    public static final Parcelable.Creator<StickerCounts> CREATOR = new Parcelable.Creator<StickerCounts>() {
        @Override
        public StickerCounts createFromParcel(Parcel source) {
            return new StickerCounts(source);
        }

        @Override
        public StickerCounts[] newArray(int size) {
            return new StickerCounts[size];
        }
    };
}
