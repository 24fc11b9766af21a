/*
 * Gson model for one download entry, mapping the JSON keys "id" and "download_url". `@Expose`
 * matters only when the Gson instance excludes unannotated fields. The pack id has a setter but no
 * getter.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadInfo {

    @SerializedName("id")
    @Expose
    String packId;

    @SerializedName("download_url")
    @Expose
    String downloadUrl;

    public DownloadInfo(){
    }

    public String getDownloadUrl(){
        return downloadUrl;
    }

    public void setPackId(String identifier){
        this.packId = identifier;
    }

    public void setDownloadUrl(String url){
        this.downloadUrl = url;
    }
}
