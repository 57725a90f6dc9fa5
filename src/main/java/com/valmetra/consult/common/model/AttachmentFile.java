package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A file attached to a consultation (photos sent with the reason for visit).
 */
public class AttachmentFile implements Serializable {

    private String fileName;
    private String fileURL;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }
}
