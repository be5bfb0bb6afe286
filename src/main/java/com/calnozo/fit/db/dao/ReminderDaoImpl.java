/*
 * Maps Reminder objects to and from the reminder table over a RoomDatabase. Writes go through
 * prebuilt insert and delete adapters inside a transaction. The three reads each acquire a
 * RoomSQLiteQuery and hand it to readReminders, which turns cursor rows into Reminder objects. The
 * live read keeps its query for the lifetime of the LiveData. It re-runs that query whenever the
 * database's invalidation tracker reports a change to the reminder table.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.model.Reminder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for the reminder table, written in the style of ContentDaoImpl. Reads go through
 * readReminders, so the column names appear once on the read side.
 */
public class ReminderDaoImpl implements ReminderDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter reminderInsertAdapter;

    private final EntityDeletionOrUpdateAdapter reminderDeleteAdapter;

    public ReminderDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.reminderInsertAdapter = new EntityInsertionAdapter<Reminder>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row that conflicts with the new one instead of
                // failing. The placeholder order must match the bind indices 1 to 5 below.
                return "INSERT OR REPLACE INTO `reminder`(`create_time`,`id`,`enable`,`time`,`repeat`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reminder value) {
                statement.bindLong(1, value.getCreateTime());
                statement.bindLong(2, value.getId());
                // SQLite has no boolean column type, so enable is stored as 1 or 0. readReminders
                // turns any nonzero value back into true.
                statement.bindLong(3, value.isEnable() ? 1 : 0);
                statement.bindLong(4, value.getTime());
                statement.bindLong(5, value.getRepeat());
            }
        };
        this.reminderDeleteAdapter = new EntityDeletionOrUpdateAdapter<Reminder>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `reminder` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Reminder value) {
                // Only the id is bound, so the delete removes whichever row has this id, whatever
                // the object's other fields hold.
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public void insertReminder(Reminder reminder) {
        // The transaction commits only if setTransactionSuccessful runs; if the insert throws,
        // endTransaction in the finally block rolls it back.
        database.beginTransaction();
        try {
            reminderInsertAdapter.insert(reminder);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteReminder(Reminder reminder) {
        database.beginTransaction();
        try {
            reminderDeleteAdapter.handle(reminder);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Reminder> getReminders() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder ORDER BY create_time ASC", 0);
        try {
            return readReminders(_statement);
        } finally {
            // Release returns the query object to Room's shared pool, so the statement must not be
            // touched after this.
            _statement.release();
        }
    }

    @Override
    public Reminder getReminder(int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder WHERE id = ?", 1);
        _statement.bindLong(1, id);
        try {
            List<Reminder> list = readReminders(_statement);
            // The first row read is returned; an empty result maps to null rather than throwing.
            return list.isEmpty() ? null : list.get(0);
        } finally {
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Reminder>> getRemindersLive() {
        // The query is acquired once and reused on every recompute, so it stays bound for the
        // LiveData's whole life and is released only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder ORDER BY create_time ASC", 0);
        return new ComputableLiveData<List<Reminder>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Reminder> compute() {
                // The observer is registered lazily on the first compute. The tracker holds it
                // weakly, so this field is what keeps it reachable while the ComputableLiveData
                // lives.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("reminder") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the data stale so ComputableLiveData runs compute again and
                            // posts the fresh list.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                return readReminders(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    private List<Reminder> readReminders(RoomSQLiteQuery statement) {
        final Cursor cursor = database.query(statement);
        try {
            // Indices are looked up by name once per query, so the loop does not depend on column
            // order in SELECT *; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfCreateTime = cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEnable = cursor.getColumnIndexOrThrow("enable");
            final int _cursorIndexOfTime = cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfRepeat = cursor.getColumnIndexOrThrow("repeat");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // never null.
            final List<Reminder> _result = new ArrayList<Reminder>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Reminder _item = new Reminder();
                _item.setCreateTime(cursor.getLong(_cursorIndexOfCreateTime));
                _item.setId(cursor.getInt(_cursorIndexOfId));
                _item.setEnable(cursor.getInt(_cursorIndexOfEnable) != 0);
                _item.setTime(cursor.getInt(_cursorIndexOfTime));
                _item.setRepeat(cursor.getInt(_cursorIndexOfRepeat));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when a column lookup throws, so the cursor is never left open.
            cursor.close();
        }
    }
}
