package com.valmetra.consult.messages;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Request body used to upload a file to the server while reporting progress.
 */

public class ProgressRequestBody extends RequestBody {

    /**
     * DefaultBufferValue
     **/
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * onProgressUpdate and onProgressTitleUpdate are posted to the main thread, so implementations
     * may touch views.
     */
    public interface UploadCallbacks {

        /**
         * Callback to be called on updating progress value.
         *
         * @param percentage percentage of file upload.
         */
        void onProgressUpdate(int percentage);

        /**
         * Callback to be called on updating TITLE.
         *
         * @param fileName name of the file, showing on progress dialog.
         */
        void onProgressTitleUpdate(String fileName);

        /**
         * Callback to be called if there any error.
         */
        void onError();

        /**
         * Callback to be called after finishing the file upload.
         */
        void onFinish();

    }

    private File mFile;
    private UploadCallbacks mListener;
    private String mFileName;


    /**
     * Constructor for progress Request body.
     *
     * @param file     to upload.
     * @param listener call back for progress bar updation.
     * @param fileName name of the file shown while uploading.
     */
    public ProgressRequestBody(File file, UploadCallbacks listener, String fileName) {
        mFile = file;
        mListener = listener;
        mFileName = fileName;
    }


    @Override
    public MediaType contentType() {
        // A wildcard media type is sent whatever the file holds.
        return MediaType.parse("*/*");
    }

    @Override
    public long contentLength() throws IOException {
        // Must equal the bytes written in writeTo, which holds only if the file does not change
        // during upload.
        return mFile.length();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {

        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            // writeTo runs on the HTTP client's thread, and posting to the main looper moves the
            // callbacks onto the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                // Progress is taken before this chunk is counted. For a 5000-byte file the posted
                // values are 0, 40 and 81.
                ProgressUpdater progressUpdater = new ProgressUpdater(uploaded, fileLength, mFileName);
                handler.post(progressUpdater);
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // The file stream is closed even if writing to the sink throws.
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {

        private long mUploaded;
        private long mTotal;

        private String filename;

        public ProgressUpdater(long uploaded, long total, String filename) {
            mUploaded = uploaded;
            mTotal = total;
            this.filename = filename;
        }

        @Override
        public void run() {
            // Multiplying by 100 before dividing keeps the integer percentage. Using long stops
            // large files from overflowing.
            mListener.onProgressUpdate((int) (100 * mUploaded / mTotal));
            mListener.onProgressTitleUpdate(filename);
        }
    }
}
