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
 * update. Subclasses supply the package file name (init) and the screen callbacks.
 */
public abstract class DetailActivity<T extends MainItem> extends BaseActivity {

    protected String resourceUrl;

    protected int resourceSize;

    // the fetch findViews started, dropped in onDestroy so no late answer reaches a closed screen
    protected Subscription fetchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy.
        registerEventBus();
    }

    /**
     * requestUpdate becomes true when allowRefresh is set and no new hash is known, or when a
     * local package exists but is not the ready version. When true, initDrawer runs; otherwise
     * findViews runs.
     */
    protected void loadItem(T item, boolean allowRefresh) {
        boolean requestUpdate = false;

        // 是否已经有更新
        if (item.getNewHashString() != null || !allowRefresh) {

        } else {
            requestUpdate = true;
        }

        // 是否已下载, 资源文件是否同一个版本
        if (item.isAnyVersionResourceExist()) {
            LogUtils.debug("load-data", "已下载");
            if (item.isResourceReady()) {
                LogUtils.debug("load-data", "资源包相同");
            } else {
                LogUtils.debug("load-data", "资源包不同");

                requestUpdate = true;
                // Saved for createDrawerItems. A subclass that does not load its package item
                // here sets both itself before calling it.
                resourceUrl = item.getResourcePackageUrl();
                resourceSize = item.getResourcePackageSize();
            }
        } else {
            LogUtils.debug("load-data", "未下载");
        }

        if (requestUpdate) {
            LogUtils.debug("load-data", "使用缓存");
            initDrawer();
        } else {
            LogUtils.debug("load-data", "刷新数据");
            findViews();
        }
    }

    /**
     * Confirm calls findViews and then downloads the package saved by loadItem. Cancel calls
     * setupDrawer.
     */
    protected void createDrawerItems() {
        DialogListener listener = new DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
                findViews();
                downloadOrPrompt(resourceUrl, resourceSize);
            }

            @Override
            public void onDialogCancel() {
                setupDrawer();
            }

            @Override
            public void onDialogDismiss() {
            }
        };

        DialogHelper.showUpdateDialog(this, listener);
    }

    private void downloadResource(String resourceUrl) {
        // The target is the cache dir plus the subclass file name. For example, if init() returns
        // "pack.zip", the target is "<cacheDir>/pack.zip".
        DownloadManager.getInstance().startDownload(resourceUrl, getCacheDir() + "/" + init());
    }

    /**
     * dialogContent is what the mobile data dialog receives; createDrawerItems passes the package
     * size. On Wi-Fi the download starts without asking.
     */
    protected void downloadOrPrompt(final String resourceUrl, int dialogContent) {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            downloadResource(resourceUrl);
        } else {
            DialogHelper.showMobileDataDialog(this, dialogContent, new DialogListener() {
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

    abstract String init();

    abstract void findViews();

    abstract void initDrawer();

    abstract void setupDrawer();
}
