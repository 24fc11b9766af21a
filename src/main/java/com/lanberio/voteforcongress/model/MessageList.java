/*
 * Gson wrapper whose "DATA" array becomes the message list. It is null when the key is missing
 * from the response.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageList {

    @SerializedName("DATA")
    @Expose
    ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages;
    }
}
