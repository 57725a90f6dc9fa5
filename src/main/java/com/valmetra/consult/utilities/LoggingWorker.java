/*
 * Runs as a WorkManager job that uploads earlier days' log files from the app's private files
 * directory and deletes each one the server accepts. doWork builds a Retrofit service and a
 * presenter, and then checkLoggingFile scans the directory and passes each matching file to
 * uploadLoggerFile. Every upload gets its own callback, which records the file in uploadFile
 * before handing the answer to showResult, and showResult removes that file on a SUCCESS status.
 * The job reports success on every path, so WorkManager never retries it.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.GsonBuilder;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.UploadImageResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.networkhandler.presentor.ApiPresenter;
import com.valmetra.consult.networkhandler.remote.RetrofitClient;
import com.valmetra.consult.networkhandler.remote.WebService;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoggingWorker extends Worker implements IResultView {
    private static final String TAG = LoggingWorker.class.getSimpleName();
    /**
     * Created in doWork and shared by every upload call, so uploadLoggerFile must only run after
     * doWork has set it.
     */
    public CompositeDisposable disposable;
    public ApiPresenter apiPresenter;
    /**
     * Set by each upload's callback just before showResult runs; it names the file that showResult
     * deletes.
     */
    private File uploadFile;
    private Context mContext;

    public LoggingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            WebService webService = RetrofitClient.getClient(mContext).create(WebService.class);
            disposable = new CompositeDisposable();
            apiPresenter = new ApiPresenter(mContext, webService, this);
            Data outputData = null;
            // checkLoggingFile returns true on every path, so the finished marker is always
            // attached under the TAG key.
            if(checkLoggingFile(mContext)){
                outputData = new Data.Builder().putString(TAG, "Jobs Finished").build();
            }
            if (outputData != null) return Result.success(outputData);
            return Result.success();
        } catch (Exception e) {
            // Even a failure to build the client returns success, so WorkManager marks the job
            // done and does not retry; the log files stay on disk for a later run.
            ELog.e(TAG, "Exception in RetrofitClient getClient", e);
            return Result.success();
        }
    }


    private boolean checkLoggingFile(Context context) {
        try {
            // listFiles gives null when the directory can't be listed, and then the scan is
            // skipped.
            File[] fileList = context.getFilesDir().listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    Log.e(TAG, "checkLoggingFile: " + file.getName());
                    // The text before the first underscore is taken as the file's date; a name
                    // with no underscore yields the whole name.
                    String[] fileDate = file.getName().split("_");
                        // Only .log files whose date prefix differs from today's yyyy-MM-dd text
                        // are sent, so a file named with today's date followed by _app.log is
                        // skipped, while one with an earlier prefix is uploaded.
                        if (file.getName().endsWith(".log") && !fileDate[0].equals(DateUtils.getDateString(new Date(), "yyyy-MM-dd"))) {
                            Log.e(TAG, "inner checkLoggingFile: " + file.getName());
                            uploadLoggerFile(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void uploadLoggerFile(final File file) {
        try {
            // Integer division gives whole kilobytes, so 2047 bytes counts as 1 and a file
            // slightly over the limit in bytes can still pass.
            String length = String.valueOf(file.length() / 1024);
            // Files above the limit are not uploaded and stay on disk, so each later run checks
            // them again.
            if (Integer.parseInt(length) <= Infrastructure.MAX_UPLOAD_FILE_SIZE) {
                if (Infrastructure.isInternetPresent()) {
                    // The form part is named file and carries the absolute path as its file name,
                    // with a wildcard media type.
                    RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getAbsolutePath(), reqFile);
                    // Request code 1030 ties this upload to the matching case in showResult. Each
                    // upload has its own presenter, whose answer names the file it was sent for.
                    new ApiPresenter(mContext, RetrofitClient.getClient(mContext).create(WebService.class), new IResultView() {
                        @Override
                        public void showResult(Object obj, int requestCode) {
                            uploadFile = file;
                            LoggingWorker.this.showResult(obj, requestCode);
                        }

                        @Override
                        public void showArrayResult(List list, int requestCode) {
                        }

                        @Override
                        public void onDisplayMessage(String errorMsg, int requestCode, int mStatusCode) {
                        }
                    }).uploadImage(disposable, 1030, SharedPrefsUtils.getClientId(mContext), body);
                } else {
                    // Without a connection no request is made; the file stays, and the no-internet
                    // message goes to ErrorHandlerCode.
                    new ErrorHandlerCode(mContext, 600, mContext.getResources().getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in uploadImage", e);
        }
    }


    @Override
    public void showResult(Object obj, int requestCode) {
        switch (requestCode) {
            case 1030:
                try {
                    // uploadFile holds the file this answer was sent for, so a SUCCESS status,
                    // compared ignoring case, deletes only that file.
                    UploadImageResponse uploadImageResponse = (UploadImageResponse) obj;
                    // A null answer or a status other than SUCCESS leaves the file in place, so
                    // the next run sends it again; an exception here lands in the catch below.
                    if (uploadImageResponse != null) {
                        if (uploadImageResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                            // If the delete does not succeed, the file remains and a later run
                            // uploads it again.
                            uploadFile.delete();
                            Log.e(TAG, "success"+new GsonBuilder().create().toJson(uploadImageResponse));
                        }
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in showResult UPLOAD_IMAGE", e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Array results and messages are not used by this worker, so an upload error changes nothing
     * on disk.
     */
    @Override
    public void showArrayResult(List list, int requestCode) {

    }

    @Override
    public void onDisplayMessage(String errorMsg, int requestCode, int mStatusCode) {

    }
}
