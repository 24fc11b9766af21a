/*
 * Gson envelope for the frame-list answer. getFrames returns the parsed list itself, not a copy,
 * so every caller shares it and can change it.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrameListResponse {

    /**
     * Frames arrive under "DATA", as the other getImagesList answers do. The list stays null when
     * that key is absent.
     */
    @SerializedName("DATA")
    @Expose
    ArrayList<Frame> frames;

    public FrameListResponse() {
    }

    public ArrayList<Frame> getFrames() {
        return frames;
    }
}
