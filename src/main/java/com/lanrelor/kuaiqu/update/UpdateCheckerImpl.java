/*
 * Fetches the latest version name from the server, compares it with the installed one and calls
 * the notifier only when the server's version is higher. openMarket first tries any store that
 * handles a market details link for this package, then one specific store app, then a toast. Both
 * store paths start activities from the activity passed to the constructor.
 */
package com.lanrelor.kuaiqu.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrelor.kuaiqu.model.VersionModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.AppUtils;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lzy.okgo.model.Response;

public class UpdateCheckerImpl implements UpdateChecker {
    private UpdateNotifier notifier;
    private Activity activity;

    public UpdateCheckerImpl(UpdateNotifier notifier, Activity activity) {
        this.notifier = notifier;
        this.activity = activity;
    }

    /**
     * Targets a single store package, and FLAG_ACTIVITY_NEW_TASK lets the intent start its own
     * task. If that store is absent, startActivity throws and a toast is shown instead.
     */
    private void openQqStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + App.getInstance().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.tencent.android.qqdownloader");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("请下载应用宝");
        }
    }

    @Override
    public void checkUpdate() {
        OkGoHttpClient.get(ApiUrls.versionUrl(), new BaseJsonCallback<VersionModel>() {
            @Override
            public void onSuccess(Response<VersionModel> response) {
                try {
                    String currentVersion = AppUtils.getVersionName();
                    String latestVersion = response.body().version;
                    // The versions are compared part by part as numbers, a missing part counting
                    // as 0, so "1.0.10" is older than "1.1". Any exception, such as a null body or
                    // non-digit text, is swallowed and nothing is reported.
                    String[] currentParts = currentVersion.split("\\.");
                    String[] latestParts = latestVersion.split("\\.");
                    int difference = 0;
                    // Stops at the first part that differs: with current 2.1.9 and latest 2.3.0,
                    // i=0 gives 0 and i=1 gives 3-1=2, so the loop ends and the last parts are
                    // never compared.
                    for (int i = 0; difference == 0 && i < Math.max(currentParts.length, latestParts.length); i++) {
                        int currentVersionNumber = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                        int latestVersionNumber = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
                        difference = latestVersionNumber - currentVersionNumber;
                    }
                    // A negative difference (installed build newer) and zero (same version) both
                    // stay silent.
                    if (difference > 0) {
                        notifier.onUpdateAvailable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void openMarket() {
        // Any exception from startActivity, such as no app handling the market URI, falls back to
        // openQqStore.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + App.getInstance().getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            // 没有可用的应用市场时改用应用宝打开
            openQqStore();
        }
    }
}
