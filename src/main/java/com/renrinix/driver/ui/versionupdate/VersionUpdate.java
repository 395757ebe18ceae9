package com.renrinix.driver.ui.versionupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checks for a newer version of the app: reads the version file at the given address
 * ({@code {"versionCode": 2, "versionName": "1.1", "url": "<download address>"}}, the address
 * taken relative to the file's) off the main thread. A higher version code than the app's offers
 * the download, which opens the address; the same version says nothing unless showLatest is true.
 */
public class VersionUpdate {

    public static void update(final Activity activity, final String url, final boolean showLatest) {
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                Request request = new Request.Builder().url(url).build();
                String body = new OkHttpClient().newCall(request).execute().body().string();
                return JsonParser.parseString(body).getAsJsonObject();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject version) {
                if (activity.isFinishing()) return;
                int current;
                try {
                    current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                if (version.get("versionCode").getAsInt() > current) {
                    final String download = HttpUrl.parse(url).resolve(version.get("url").getAsString()).toString();
                    DialogUtils.createNoticeDialog(activity, "发现新版本",
                            "新版本 " + version.get("versionName").getAsString() + " 可以下载，是否现在更新？", "下载",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(download)));
                                }
                            });
                } else if (showLatest) {
                    Toast.create(activity).show("已是最新版本");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
