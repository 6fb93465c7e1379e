package com.jalvivo.smarthome.network;

import android.os.Handler;
import android.os.Looper;

import com.jalvivo.smarthome.utils.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit instance from which APIService proxies are created.
 */
public class RestClient {

    private Retrofit mRetrofit;

    public RestClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // tokens and passwords travel in URLs and bodies, so nothing is logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Only the connect timeout is set. Read and write timeouts stay at OkHttp's 10-second
        // default.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS);
        // add logging as last interceptor
        httpClient.addInterceptor(logging);

        // The base URL has no path, so relative and slash-prefixed paths in APIService resolve to
        // the same URL.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers on the main thread, as Retrofit does by itself only on Dalvik.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(httpClient.build())
                .build();
    }

    /**
     * Each call returns a new proxy over the same Retrofit instance and HTTP client.
     */
    public APIService createAPIService(){
        return mRetrofit.create(APIService.class);
    }
}
