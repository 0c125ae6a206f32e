/*
 * Builds and holds one Retrofit per base URL (DOG_URL, API_URL and WEIXIN_URL), all sharing one
 * OkHttpClient, Gson decoding and the RxJava2 call adapter. The singleton's constructor builds all
 * three Retrofits eagerly, and each get*Api method then lazily creates and caches an ApiService
 * proxy from its matching Retrofit.
 */
package app.network;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * Each base URL can be replaced by a JVM system property of the shown name, otherwise the
     * built-in default is used; Retrofit rejects a base URL that does not end in a slash.
     */
    public static final String DOG_URL = System.getProperty("dog.url", "https://content.service.example/");
    public static final String API_URL = System.getProperty("api.url", "https://gateway.service.example/");
    public static final String WEIXIN_URL = System.getProperty("weixin.url", "https://api.weixin.qq.com/sns/");

    public static final int TIMEOUT_MS = 5000;
    public ApiService dogApi, apiApi, weixinApi;
    public Retrofit dogRetrofit, apiRetrofit, weixinRetrofit;

    public static volatile RetrofitManager instance;

    public RetrofitManager() {
        initRetrofit();
    }

    private void initRetrofit(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // At Level.NONE the interceptor passes requests through without logging anything.
        HttpLoggingInterceptor interceptor =
                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);

        // Only the connect timeout is set, to 5000 ms; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        OkHttpClient client = builder.build();

        // Builds run in the order dog, weixin, api; if one throws, the exception is only logged
        // and that Retrofit and any later ones stay null.
        try {
            dogRetrofit = new Retrofit.Builder()
                    .baseUrl(DOG_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            weixinRetrofit = new Retrofit.Builder()
                    .baseUrl(WEIXIN_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(API_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

        } catch (Exception e) {
            Log.e("RetrofitManager", " :" + e.getMessage());
        }
    }

    /**
     * Lazy double-checked singleton; the first call builds all three Retrofits.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }


    /**
     * The proxy is created once, under the class lock, on the first call and reused afterwards; it
     * uses dogRetrofit's base URL and shared client.
     */
    public ApiService getDogApi() {
        if (dogApi == null) {
            synchronized (RetrofitManager.class) {
                if (dogApi == null) {
                    dogApi = dogRetrofit.create(ApiService.class);
                }
            }
        }
        return dogApi;
    }

    public ApiService getApiApi() {
        if (apiApi == null) {
            synchronized (RetrofitManager.class) {
                if (apiApi == null) {
                    apiApi = apiRetrofit.create(ApiService.class);
                }
            }
        }
        return apiApi;
    }

    public ApiService getWeixinApi() {
        if (weixinApi == null) {
            synchronized (RetrofitManager.class) {
                if (weixinApi == null) {
                    weixinApi = weixinRetrofit.create(ApiService.class);
                }
            }
        }
        return weixinApi;
    }
}
