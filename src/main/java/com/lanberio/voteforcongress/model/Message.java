/*
 * Gson model for one message, mapping JSON "id" to `messageId` and "msg" to `text`, with plain
 * getters and setters. The Java names differ from the JSON keys, so renaming fields is safe but
 * changing the `@SerializedName` values is not.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("id")
    @Expose
    String messageId;

    @SerializedName("msg")
    @Expose
    String text;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
