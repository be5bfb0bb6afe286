package com.calnozo.fit.db.dao;

import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.calnozo.fit.entity.abtest.AbTestCache;

import java.util.Set;

/**
 * Hand-written DAO for the abtest_server_db table, keyed by product_id.
 */
public class AbTestDaoImpl implements AbTestDao {
    private final android.arch.b.b.f database;

    private final android.arch.b.b.c insertionAdapter;

    public AbTestDaoImpl(android.arch.b.b.f database) {
        this.database = database;
        this.insertionAdapter = new android.arch.b.b.c<AbTestCache>(database) {
            @Override
            public String a() {
                // On a uniqueness conflict the existing row is replaced instead of the insert
                // failing.
                return "INSERT OR REPLACE INTO `abtest_server_db`(`product_id`,`response`) VALUES (?,?)";
            }

            @Override
            public void a(android.arch.b.a.f statement, AbTestCache value) {
                // Bind positions are 1-based and follow the column list in the SQL.
                statement.a(1, value.getProductId());
                if (value.getResponse() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getResponse());
                }
            }
        };
    }

    @Override
    public void insert(final AbTestCache cache) {
        database.f();
        // g() is in finally so it runs even when the insert throws; h() is skipped in that case.
        try {
            insertionAdapter.a(cache);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public LiveData<AbTestCache> findByProductId(final int productId) {
        final i statement = i.a("SELECT * FROM abtest_server_db where product_id = ?", 1);
        statement.a(1, productId);

        return new android.arch.lifecycle.b() {
            private android.arch.b.b.d.b observer;

            @Override
            protected AbTestCache c() {
                return loadCache();
            }

            protected AbTestCache loadCache() {
                // The table observer is created and registered only once per returned LiveData, on
                // its first load.
                if (observer == null) {
                    observer = new android.arch.b.b.d.b("abtest_server_db") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    database.i().b(observer);
                }
                AbTestCache cache = null;

                final Cursor cursor = database.a(statement);
                try {
                    final int columnProductId = cursor.getColumnIndexOrThrow("product_id");
                    final int columnResponse = cursor.getColumnIndexOrThrow("response");
                    // Only the first row is read. No matching row yields null.
                    if (cursor.moveToFirst()) {
                        cache = new AbTestCache();
                        final int column;
                        column = cursor.getInt(columnProductId);
                        cache.setProductId(column);
                        final String response;
                        response = cursor.getString(columnResponse);
                        cache.setResponse(response);
                    }
                } finally {
                    // The cursor is closed even when getColumnIndexOrThrow throws for a missing
                    // column.
                    cursor.close();
                }
                return cache;
            }

            // Ties statement.b() to garbage collection of this object, so when it runs is not
            // predictable.
            @Override
            protected void finalize() {
                statement.b();
            }
        }.a();
    }
}
