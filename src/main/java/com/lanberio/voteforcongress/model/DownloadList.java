/*
 * Gson wrapper for a JSON object whose "DATA" array holds `DownloadInfo` entries. If the key is
 * absent, Gson leaves the list null, so `getDownloads` returns null.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadList {

    @SerializedName("DATA")
    @Expose
    ArrayList<DownloadInfo> downloads;

    public DownloadList(){}

    public ArrayList<DownloadInfo> getDownloads() {
        return downloads;
    }

}
