package com.valmetra.consult.messages.model;

import java.util.List;

/**
 * Reply to uploading mail attachments: the URLs of the stored files, sent on in the mail's "files".
 */
public class UploadFileResponse {

    private List<String> files;

    public List<String> getFiles() {
        return files;
    }
}
