package com.elberex.core.services.network;

import com.elberex.core.events.AppEventBus;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every *ApiService: builds the Retrofit implementation of the service interface T on the
 * app's base URL and shared OkHttp client (with its headers and authenticator). Calls may return
 * Call, Single or be suspend functions. The service is built on first use, so subclasses may
 * rely on their own fields in getServiceClass() and createGson().
 */
public abstract class RetrofitInteractorService<T> {

    private final String baseUrl;
    private final OkHttpClient client;
    protected final AppEventBus appEventBus;

    private Gson gson;
    private T retrofitService;

    public RetrofitInteractorService(String baseUrl, OkHttpClient client, AppEventBus appEventBus) {
        // Retrofit resolves relative paths only against a base ending with a slash.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.client = client;
        this.appEventBus = appEventBus;
    }

    protected abstract Class<T> getServiceClass();

    /**
     * Subclasses add their type adapters to the builder returned by super. Field names are the
     * server's snake_case, as in the app's own Gson.
     */
    protected GsonBuilder createGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    public synchronized Gson getGson() {
        if (gson == null) {
            gson = createGson().create();
        }
        return gson;
    }

    public synchronized T getRetrofitService() {
        if (retrofitService == null) {
            retrofitService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(getServiceClass());
        }
        return retrofitService;
    }
}
