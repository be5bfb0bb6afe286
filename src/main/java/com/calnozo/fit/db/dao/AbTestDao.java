/*
 * Stores cached AB test and remote config answers by id and serves them back as observable
 * LiveData.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.LiveData;

import com.calnozo.fit.entity.cache.AbTestCache;

/**
 * The abtest_server_db table: one cached server answer per id (AB test 329, remote config 1597).
 */
public interface AbTestDao {

    void insertCache(AbTestCache cache);

    LiveData<AbTestCache> getCacheLive(int productId);
}
