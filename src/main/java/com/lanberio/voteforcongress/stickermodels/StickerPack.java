/*
 * Gson model of one sticker pack as received in the sticker JSON. It holds the pack metadata, the
 * zip download link, the sticker entries and a total size. EntryActivity reads it through the
 * getters when it copies packs into the local database. appLink and previewImage have no
 * @SerializedName, so Gson matches them to JSON keys spelled exactly like the field names. A key
 * missing from the JSON leaves its field null, or 0 for totalSize.
 */
package com.lanberio.voteforcongress.stickermodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerPack implements Serializable {
    public String appLink;

    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("publisher")
    public String publisher;

    @SerializedName("tray_image_file")
    public String trayImageFile;

    @SerializedName("publisher_email")
    public String publisherEmail;

    @SerializedName("publisher_website")
    public String publisherWebsite;

    @SerializedName("privacy_policy_website")
    public String privacyPolicyWebsite;

    @SerializedName("license_agreement_website")
    public String licenseAgreementWebsite;

    /**
     * The JSON key is the all-lowercase 'ziplink', which differs from the field name.
     */
    @SerializedName("ziplink")
    public String zipLink;

    @SerializedName("stickers")
    public ArrayList<Sticker> stickers;

    @SerializedName("totalSize")
    public long totalSize;

    public String previewImage;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getZipLink() {
        return zipLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getPreviewImage() {
        return previewImage;
    }
}
