/*
 * Gson wrapper mapping the "DATA" array to tutorial items. The list is null if that key is
 * missing.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TutorialList {
    @SerializedName("DATA")
    @Expose
    ArrayList<TutorialItem> tutorials;

    public ArrayList<TutorialItem> getTutorials() {
        return tutorials;
    }
}
