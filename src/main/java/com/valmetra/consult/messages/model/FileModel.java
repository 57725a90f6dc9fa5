package com.valmetra.consult.messages.model;

import java.io.File;

/**
 * One attachment of a mail being written: a local file still to upload, or (file null) a link
 * already on the server.
 */
public class FileModel {

    private File file;
    private String fileurl;
    private String filename;
    private String filetype;
    private String fileExtension;
    private boolean uploaded;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
