package com.valmetra.consult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helpers of the screen tests: the texts a screen shows, the rows of its lists, picking from a
 * drop-down, the More tab's options, and calls to the local backend as another user's device would make them.
 */
public final class Screens {

    private Screens() {
    }

    /** Every text shown under the view, one per line (list rows are laid out first). */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            layOut((RecyclerView) view);
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view of the list's row at the position. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list) {
        if (list.getAdapter() != null && list.getChildCount() < list.getAdapter().getItemCount()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
    }

    /** Opens the dashboard's More tab and taps its option with that name. */
    public static void option(Activity dashboard, String name) {
        dashboard.findViewById(R.id.navigation_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = dashboard.findViewById(R.id.rcyOption);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            if (texts(row(options, i)).contains(name)) {
                row(options, i).findViewById(R.id.llOption).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** Picks the entry from the field's drop-down list, as a tap on its row would. */
    public static void pick(AutoCompleteTextView field, String entry) {
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(String.valueOf(list.getItemAtPosition(i)))) {
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError("not offered: " + entry);
    }

    /** Calls the local backend (JSON body or none) and returns its answer. */
    public static JsonObject call(String method, String path, JsonObject body) throws IOException {
        RequestBody json = body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString());
        return call(new Request.Builder().url(System.getProperty("consult.baseUrl") + path).method(method, json).build());
    }

    /** Uploads a file to the mail upload route and returns its link. */
    public static String upload(String fileName, byte[] bytes) throws IOException {
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        return call(new Request.Builder().url(System.getProperty("consult.baseUrl") + "rest/communication/message/upload")
                .post(form).build()).getAsJsonArray("files").get(0).getAsString();
    }

    private static JsonObject call(Request request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
