/*
 * Fetches five lists for the stored active code in parallel, then opens MainActivity. The five
 * ApiManager requests are merged into one stream, and each emitted item is logged by its type and
 * counted in completedRequests. When the merged stream ends, whether successfully or through an
 * error, finishLoading saves today's date only if the count reached five and then hands over to
 * MainActivity.
 */
package com.galtevel.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.model.Channels;
import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageList;
import com.galtevel.player.model.PackageSeriesList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RequestNewChannelActivity extends BaseActivity {

    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            finishLoading();
            Logger.logError("error:" + throwable);
        }
    };
    /**
     * Only logs the error. The merged stream still ends, and its doFinally still calls
     * finishLoading.
     */
    private Consumer<Throwable> ex = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            Logger.logException(throwable, "");
        }
    };
    /**
     * Counts items received from the merged requests. If each request sends one item, a count of
     * five means every request delivered.
     */
    private int completedRequests = 0;
    private Disposable subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_all_chan);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String code = PrefUtil.getString("active_code");
        // A resume while the lists load starts no second load.
        if (!TextUtils.isEmpty(code) && subscription == null) {
            loadAllData(code);
        }
    }
    private void incrementRequestCount() {
        completedRequests++;
    }

    private void loadAllData(String code) {
        Logger.logError("get all data start");
        // All five requests start at once. mergeArray ends with an error as soon as any one of
        // them fails, which disposes the others.
        subscription = Observable.mergeArray(new ObservableSource[]{
                ApiManager.fetchLiveChannels(code),
                ApiManager.fetchLivePackages(code),
                ApiManager.fetchVodChannels(code),
                ApiManager.fetchVodFilms(code),
                ApiManager.fetchVodSeries(code)
        })// 合并所有请求流
                .subscribeOn(Schedulers.io())  // 指定工作线程处理请求
                .observeOn(AndroidSchedulers.mainThread())    // 指定主线程处理结果
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.logError("get all data over");
                        finishLoading();
                    } // 所有请求完成
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) {
                        if (data instanceof PackageList) {
                            Logger.logError("get live package over");
                        } else if (data instanceof PackageFilmList) {
                            Logger.logError("get film package over");
                        } else if (data instanceof PackageSeriesList) {
                            Logger.logError("get series package over");
                        } else if (data instanceof Channels) {
                            Logger.logError("get live channels over");
                        } else {
                            // Any item not of the four types above is logged as VOD channels.
                            Logger.logError("get vod channels over");
                        }
                        incrementRequestCount();// 每完成一个请求就增加计数器
                    }
                }, ex);
    }

    private void saveUpdateDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        PrefUtil.putString("update all channel data", format.format(calendar.getTime()));
    }

    private void finishLoading() {
        Logger.logWarning("获取频道列表结束 getHttpDataCount：" + completedRequests);
        // For example, if the film request fails after three other lists have arrived, the count
        // is 3, so the date is not saved, yet MainActivity still opens.
        if (completedRequests >= 5) {
            saveUpdateDate();
        }
        startActivity(new Intent(RequestNewChannelActivity.this, MainActivity.class));
        RequestNewChannelActivity.this.finish();
    }
}
