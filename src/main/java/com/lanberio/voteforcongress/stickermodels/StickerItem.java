/*
 * Parcelable sticker entry that carries an image file name, its emoji list and a byte size between
 * screens. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them: string, string list, then long.
 */
package com.lanberio.voteforcongress.stickermodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerItem implements Parcelable {
    public String imageFile;
    public List<String> emojis;
    public long size;

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    public StickerItem(Parcel in) {
        imageFile = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    /**
     * This constructor leaves size at its default of 0.
     */
    public StickerItem(String imageFile, List<String> emojis) {
        this.imageFile = imageFile;
        this.emojis = emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }
}
