/*
 * Stores and reads AbTestCache rows in the abtest_server_db table with Room. insertCache writes
 * through a prepared INSERT OR REPLACE inside a transaction. getCacheLive returns a LiveData that
 * runs its query in a background computation and registers an observer on the table. The query
 * reruns whenever the table changes, including after insertCache.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.cache.AbTestCache;

import java.util.Set;

public class AbTestDaoImpl implements AbTestDao {
    private final RoomDatabase database;

    /**
     * Built once per DAO, so Room reuses its compiled insert statement across calls.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public AbTestDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AbTestCache>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose key already exists overwrite that row instead
                // of failing.
                return "INSERT OR REPLACE INTO `abtest_server_db`(`product_id`,`response`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AbTestCache value) {
                // Parameters are 1-based and follow the column order in the query: 1 is product_id
                // and 2 is response. A null response is bound with bindNull because bindString
                // rejects null.
                statement.bindLong(1, value.getProductId());
                if (value.getResponse() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getResponse());
                }
            }
        };
    }

    @Override
    public void insertCache(final AbTestCache cache) {
        database.beginTransaction();
        // endTransaction is in finally so it runs even when the insert throws; setTransactionSuccessful
        // is skipped in that case.
        try {
            insertionAdapter.insert(cache);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<AbTestCache> getCacheLive(final int productId) {
        // The statement is acquired and bound once here, then reused by every recompute of this
        // LiveData until finalize releases it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM abtest_server_db where product_id = ?", 1);
        statement.bindLong(1, productId);

        return new ComputableLiveData<AbTestCache>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected AbTestCache compute() {
                return loadCache();
            }

            protected AbTestCache loadCache() {
                // The observer is created on the first compute and held in this field because
                // addWeakObserver keeps only a weak reference; without the field the observer
                // could be collected and updates would stop.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("abtest_server_db") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate() marks the data stale and schedules compute() again, so
                            // observers receive the current row.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                AbTestCache cache = null;

                final Cursor cursor = database.query(statement);
                try {
                    final int columnProductId = cursor.getColumnIndexOrThrow("product_id");
                    final int columnResponse = cursor.getColumnIndexOrThrow("response");
                    // Only the first row is read; with no matching row, cache stays null and the
                    // LiveData emits null.
                    if (cursor.moveToFirst()) {
                        cache = new AbTestCache();
                        cache.setProductId(cursor.getInt(columnProductId));
                        cache.setResponse(cursor.getString(columnResponse));
                    }
                } finally {
                    cursor.close();
                }
                return cache;
            }

            // Ties statement.release() to garbage collection of this object, so when it runs is not
            // predictable.
            @Override
            protected void finalize() {
                statement.release();
            }
        }.getLiveData();
    }
}
