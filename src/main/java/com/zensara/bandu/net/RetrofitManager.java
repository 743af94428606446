package com.zensara.bandu.net;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the one HttpService of the app. The content server is the system property
 * "bandu.base_url" when it is set, else http://content.example/.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private HttpService httpService;

    private RetrofitManager() {
        // The base URL is read once, on the first getInstance; setting the property later has no
        // effect.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("bandu.base_url", "http://content.example/"))
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        httpService = retrofit.create(HttpService.class);
    }

    /**
     * Synchronized so two threads cannot each build a Retrofit; every caller shares the first
     * instance.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    /**
     * The request runs on the io scheduler and the observer hears of it on the main thread.
     */
    public <T> void toSubscribe(Observable<T> o, Observer<T> s) {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
