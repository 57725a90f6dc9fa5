package com.valmetra.consult.networkhandler.remote;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.valmetra.consult.networkhandler.WebConstants;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for WebService: Gson bodies, RxJava 2 calls, and the base URL of the
 * chosen server, or the one given in the system property "consult.baseUrl" (tests and the start
 * set it to the local backend; then every request, the absolute ones too, goes to that host).
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "consult.baseUrl";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient(Context context) {
        final String property = System.getProperty(BASE_URL_PROPERTY);
        String baseUrl = property != null ? property : WebConstants.getExportServiceBaseUrl(context);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(HttpUrl.get(baseUrl).toString())) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (property != null) {
                final HttpUrl local = HttpUrl.get(property);
                builder.addInterceptor(chain -> {
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme(local.scheme()).host(local.host()).port(local.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                });
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
