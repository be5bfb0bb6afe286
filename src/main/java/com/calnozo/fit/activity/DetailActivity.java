package com.calnozo.fit.activity;

import android.os.Bundle;
import android.view.View;

import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.DialogHelper.DialogListener;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.NetworkUtils;

import rx.Subscription;

/**
 * Base for detail screens. It decides whether to reuse the local resource package or ask for an
 * update. Subclasses supply the package file name (getResourceFileName) and the screen callbacks.
 */
public abstract class DetailActivity<T extends MainItem> extends BaseActivity {

    protected String resourceUrl;

    protected int resourceSize;

    // the fetch fetchData started, dropped in onDestroy so no late answer reaches a closed screen
    protected Subscription fetchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy.
        registerEventBus();
    }

    /**
     * useCache becomes true when allowRefresh is set and no new hash is known, or when a
     * local package exists but is not the ready version. When true, showData runs; otherwise
     * fetchData runs.
     */
    protected void loadItem(T item, boolean allowRefresh) {
        boolean useCache = false;

        // 是否已经有更新
        if (item.getNewHashString() != null || !allowRefresh) {

        } else {
            useCache = true;
        }

        // 是否已下载, 资源文件是否同一个版本
        if (item.isAnyVersionResourceExist()) {
            LogUtils.debug("load-data", "已下载");
            if (item.isResourceReady()) {
                LogUtils.debug("load-data", "资源包相同");
            } else {
                LogUtils.debug("load-data", "资源包不同");

                useCache = true;
                // Saved for askForUpdate. A subclass that does not load its package item
                // here sets both itself before calling it.
                resourceUrl = item.getResourcePackageUrl();
                resourceSize = item.getResourcePackageSize();
            }
        } else {
            LogUtils.debug("load-data", "未下载");
        }

        if (useCache) {
            LogUtils.debug("load-data", "使用缓存");
            showData();
        } else {
            LogUtils.debug("load-data", "刷新数据");
            fetchData();
        }
    }

    /**
     * Confirm calls fetchData and then downloads the package saved by loadItem. Cancel calls
     * startTraining.
     */
    protected void askForUpdate() {
        DialogListener listener = new DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
                fetchData();
                downloadOrPrompt(resourceUrl, resourceSize);
            }

            @Override
            public void onDialogCancel() {
                startTraining();
            }

            @Override
            public void onDialogDismiss() {
            }
        };

        DialogHelper.showUpdateDialog(this, listener);
    }

    private void downloadResource(String resourceUrl) {
        // The target is the cache dir plus the subclass file name. For example, if
        // getResourceFileName() returns "pack.zip", the target is "<cacheDir>/pack.zip".
        DownloadManager.getInstance().startDownload(resourceUrl, getCacheDir() + "/" + getResourceFileName());
    }

    /**
     * packageSize is what the mobile data dialog receives; askForUpdate passes the package
     * size. On Wi-Fi the download starts without asking.
     */
    protected void downloadOrPrompt(final String resourceUrl, int packageSize) {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            downloadResource(resourceUrl);
        } else {
            DialogHelper.showMobileDataDialog(this, packageSize, new DialogListener() {
                @Override
                public void onDialogConfirm(View view) {
                    downloadResource(resourceUrl);
                }

                @Override
                public void onDialogCancel() {

                }

                @Override
                public void onDialogDismiss() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (fetchSubscription != null) {
            fetchSubscription.unsubscribe();
        }
    }

    abstract String getResourceFileName();

    abstract void fetchData();

    abstract void showData();

    abstract void startTraining();
}
