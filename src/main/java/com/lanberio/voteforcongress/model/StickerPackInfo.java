/*
 * Gson model describing one promoted sticker pack. It holds publisher name, title, message text,
 * button label, price, offer, a link, and icon and banner image URLs. Price and offer are kept as
 * strings exactly as sent, with no numeric parsing. Every field is read-only through getters and
 * filled by Gson.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerPackInfo {

    @SerializedName("pubname")
    @Expose
    String publisher;

    @SerializedName("title")
    @Expose
    String title;

    @SerializedName("msg")
    @Expose
    String message;

    @SerializedName("btn_name")
    @Expose
    String buttonName;

    @SerializedName("price")
    @Expose
    String price;

    @SerializedName("offer")
    @Expose
    String offer;

    @SerializedName("link")
    @Expose
    String link;

    @SerializedName("iconimg")
    @Expose
    String iconImage;

    @SerializedName("bannerimg")
    @Expose
    String bannerImage;

    public StickerPackInfo() {
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getPrice() {
        return price;
    }

    public String getOffer() {
        return offer;
    }

    public String getLink() {
        return link;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

}
