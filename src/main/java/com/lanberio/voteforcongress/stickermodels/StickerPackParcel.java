/*
 * Parcelable copy of a sticker pack that travels between screens inside intents, such as the
 * details screen's 'sticker_pack' extra. The public constructor fills only the eight descriptive
 * fields. The zip link, app link, stickers, size, preview image and animated flag are set
 * afterwards through setters or direct field access. writeToParcel and the parcel constructor
 * follow a fixed sequence: ten strings, the typed sticker list, a long, a string and a byte. Any
 * added or reordered field must therefore change both sides at the same position.
 */
package com.lanberio.voteforcongress.stickermodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPackParcel implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    /**
     * These four fields are final, so only a constructor can set them and they stay fixed
     * afterwards.
     */
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public String zipLink;
    public String appLink;
    public List<StickerItem> stickers;
    public long totalSize;
    public String previewImage;
    /**
     * Defaults to false. It is written as one byte, 1 for true and 0 for false, and any non-zero
     * byte reads back as true.
     */
    public boolean animated = false;

    public static final Creator<StickerPackParcel> CREATOR = new Creator<StickerPackParcel>() {
        @Override
        public StickerPackParcel createFromParcel(Parcel in) {
            return new StickerPackParcel(in);
        }

        @Override
        public StickerPackParcel[] newArray(int size) {
            return new StickerPackParcel[size];
        }
    };

    protected StickerPackParcel(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        zipLink = in.readString();
        appLink = in.readString();
        // createTypedArrayList pairs with writeTypedList and rebuilds each entry through
        // StickerItem.CREATOR. A list written as null comes back null.
        stickers = in.createTypedArrayList(StickerItem.CREATOR);
        totalSize = in.readLong();
        previewImage = in.readString();
        animated = in.readByte() != 0;
    }

    public StickerPackParcel(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;

    }

    public String getZipLink() {
        return zipLink;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setZipLink(String zipLink) {
        this.zipLink = zipLink;
    }

    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(zipLink);
        dest.writeString(appLink);
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(previewImage);
        dest.writeByte((byte) (animated ? 1 : 0));
    }
}
