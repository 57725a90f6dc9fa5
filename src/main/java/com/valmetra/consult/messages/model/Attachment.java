/*
 * A Gson-mapped attachment record with plain getters and setters and no logic of its own. Each
 * field is bound through @SerializedName to a JSON key, so renaming a Java field does not change
 * the key it is read from or written to. Being Serializable lets an instance travel in an Intent
 * or Bundle extra.
 */
package com.valmetra.consult.messages.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachment implements Serializable {

    /**
     * Gson leaves fields whose key is missing at their Java defaults, so each int id reads 0 when
     * the JSON omits it.
     */
    @SerializedName("attachmentID")
    private int attachmentID;

    @SerializedName("attachmentLink")
    private String attachmentLink;

    @SerializedName("messageID")
    private int messageID;

    @SerializedName("chainID")
    private int chainID;

    @SerializedName("userID")
    private int userID;

    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("uploadedDate")
    private String uploadedDate;

    @SerializedName("attachmentName")
    private String attachmentName;

    @SerializedName("extensionName")
    private String extensionName;


    /**
     * The no-argument constructor lets Gson create an instance before filling its fields.
     */
    public Attachment() {
    }

    public int getAttachmentID() {
        return attachmentID;
    }

    public void setAttachmentID(int attachmentID) {
        this.attachmentID = attachmentID;
    }

    public String getAttachmentLink() {
        return attachmentLink;
    }

    public void setAttachmentLink(String attachmentLink) {
        this.attachmentLink = attachmentLink;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public int getChainID() {
        return chainID;
    }

    public void setChainID(int chainID) {
        this.chainID = chainID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUploadedDate() {
        return uploadedDate;
    }

    public void setUploadedDate(String uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }
}
