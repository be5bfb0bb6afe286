/*
 * Maps camps, courses, training days, actions and modules to and from SQL by hand. Each insert or
 * delete wraps a shared Room statement adapter in its own transaction, and each read binds a
 * pooled RoomSQLiteQuery, walks the cursor and copies every column into a new entity. One-shot
 * reads run on the calling thread and release their statement at once; the observe methods keep
 * theirs bound, register an invalidation observer on their table at first compute, and rerun the
 * same query after every change to that table. All lists come back sorted by the order column.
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

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for training camps, courses, training days, actions and main list modules,
 * implementing ContentDao over one RoomDatabase. Every statement names its columns explicitly. A
 * renamed column in an entity table must be changed in three places: the insert SQL, the bind
 * positions, and the getColumnIndexOrThrow names in each read method.
 */
public class ContentDaoImpl implements ContentDao {
    /**
     * All adapters, transactions and queries go through this one database. That way, writes made
     * by the adapters reach the invalidation tracker that the observe methods listen on.
     */
    private final RoomDatabase database;

    /**
     * One insertion adapter per entity table. Each reuses a compiled statement across calls, so
     * the column list in createQuery and the positional binds in bind must stay in step.
     */
    private final EntityInsertionAdapter campInsertAdapter;
    private final EntityInsertionAdapter courseInsertAdapter;
    private final EntityInsertionAdapter dayInsertAdapter;
    private final EntityInsertionAdapter actionInsertAdapter;
    private final EntityInsertionAdapter moduleInsertAdapter;

    /**
     * One deletion adapter per table. The WHERE clause of each decides which rows a single entity
     * value removes.
     */
    private final EntityDeletionOrUpdateAdapter campDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter courseDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter dayDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter actionDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter moduleDeleteAdapter;

    /**
     * Only creates the adapter objects. Room prepares each adapter's compiled statement the first
     * time that adapter is acquired, so constructing the DAO runs no SQL and opens no transaction.
     * Every adapter and query below uses the database passed here, which is why writes through
     * these adapters reach the invalidation observers that the observe methods register on the
     * same database.
     */
    public ContentDaoImpl(final RoomDatabase database) {
        this.database = database;

        // Camp writes bind 17 values, in the order of the column list in createQuery.
        this.campInsertAdapter=new EntityInsertionAdapter<TrainingCamp>(database) {
            // Room reads this string once, when it first prepares the shared statement, and reuses
            // the compiled form for every later insert on this adapter. It has to stay a constant
            // that agrees, column for column, with the positions bind fills.
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that collides on a unique or primary key is
                // replaced by these values instead of failing the insert. The 17 placeholders are
                // filled positionally by bind below.
                return "INSERT OR REPLACE INTO `training_camp`(`id`,`day_count`,`started`,`finished_days`,`banner_url`,`cal_list`,`time_list`,`days_num`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`language`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Runs on every insert against the same reused statement. SQLite keeps a position's
            // binding until it is overwritten or cleared, and nothing here clears it, so all 17
            // positions must be set on every call; a skipped position would quietly carry the
            // previous camp's value into this row.
            @Override
            public void bind(SupportSQLiteStatement statement, TrainingCamp value) {
                // A null id is bound as SQL NULL rather than throwing. Whether the table accepts
                // that depends on its schema, but such a row can never be found again by
                // observeTrainingCamp, because its id = ? comparison is never true for NULL.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    // Positions count from 1, matching SQLite's numbering of the ? placeholders,
                    // so position 1 is the first column in the list above.
                    statement.bindString(1, value.getId());
                }
                // Primitive getters are bound without a null check, so these columns always
                // receive a value, 0 at the least.
                statement.bindLong(2, value.getDayCount());
                // SQLite has no boolean type. started is stored as 1 or 0, and read methods treat
                // any nonzero value as true.
                statement.bindLong(3, value.isStarted() ? 1 : 0);
                // finished_days is written as given, with no check against day_count or started;
                // keeping those three consistent is up to whoever builds the TrainingCamp.
                statement.bindLong(4, value.getFinishedDays());
                // Every nullable string column follows this pattern: a null getter becomes SQL
                // NULL, and the read methods get null back from getString, so a null string
                // round-trips unchanged.
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                // cal_list and time_list are each stored as one opaque string; nothing in this
                // class splits or parses them, so their inner format is set entirely by the code
                // that fills the TrainingCamp.
                if (value.getCalList() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCalList());
                }
                if (value.getTimeList() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getTimeList());
                }
                // days_num is an int column kept apart from day_count; this class never derives
                // one from the other, it only stores and returns both.
                statement.bindLong(8, value.getDaysNum());
                // module_name is the key findTrainingCamps filters on. A camp with a null module
                // is stored with NULL there and then shows up only in getAllTrainingCamps, since
                // module_name = NULL is never true.
                if (value.getModuleName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getModuleName());
                }
                // The hash column is fed from getHashString, so the field name and the column name
                // differ.
                if (value.getHashString() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getHashString());
                }
                if (value.getResourcePackageUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getResourcePackageUrl());
                }
                // Bound with bindLong but read back with getInt, so the stored size round-trips
                // only while it fits in an int. Example: 3000000000 is stored as written but does
                // not come back intact.
                statement.bindLong(12, value.getResourcePackageSize());
                // Every list read in this class sorts ascending on this column. Rows with equal
                // order values come back in whatever sequence SQLite produces, so a stable list
                // needs distinct order values within one module or parent.
                statement.bindLong(13, value.getOrder());
                if (value.getName() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getName());
                }
                // language is stored on every row, but no query here filters on it, so rows of
                // every language in a module or parent come back together.
                if (value.getLanguage() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getLanguage());
                }
                // total_time is written as a double, but every read method takes it back with
                // getFloat, so it round-trips through float precision.
                statement.bindDouble(16, value.getTotalTime());
                // kcal is filled from getCalorie, and reads put it back through setCalorie.
                statement.bindLong(17, value.getCalorie());
            }
        };
        // Course writes bind 19 values.
        this.courseInsertAdapter=new EntityInsertionAdapter<Course>(database) {
            @Override
            public String createQuery() {
                // Several column names differ from their getters: banner is fed by getBannerUrl,
                // level_string by getLevel, and hash by getHashString. Reads must use these column
                // names, not the field names.
                return "INSERT OR REPLACE INTO `course`(`id`,`parent_id`,`version`,`level_string`,`banner`,`short_introduction`,`long_introduction`,`equipment`,`finish_count`,`train_duration`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`language`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Course value) {
                // Position 1 is the course id. Together with parent_id it forms the match key of
                // the course delete, and since this class has no update statement, a changed
                // course is written back through this same INSERT OR REPLACE.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                // A null parent_id is stored as NULL. getCoursesByParent and observeCourses
                // compare parent_id = ?, which is never true for NULL, so such a course is
                // reachable only through getAllCourses or getCourses.
                if (value.getParentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getParentId());
                }
                // version is a plain int column that is only stored and read back; nothing in this
                // class compares versions or picks a row by them.
                statement.bindLong(3, value.getVersion());
                // level_string receives getLevel.
                if (value.getLevel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLevel());
                }
                // The banner column, not banner_url as in training_camp.
                if (value.getBannerUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBannerUrl());
                }
                if (value.getShortIntroduction() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getShortIntroduction());
                }
                if (value.getLongIntroduction() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getLongIntroduction());
                }
                if (value.getEquipment() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getEquipment());
                }
                // finish_count is written exactly as given; nothing here increments it, so a
                // changed count reaches the table only when the course is inserted again.
                statement.bindLong(9, value.getFinishCount());
                // train_duration is a text column, separate from the numeric total_time at
                // position 18; the two are written independently and never checked against each
                // other.
                if (value.getTrainDuration() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getTrainDuration());
                }
                // module_name is the key getCourses filters on; a course with no module is stored
                // with NULL there and is then returned only by getAllCourses or by a parent
                // lookup.
                if (value.getModuleName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getModuleName());
                }
                if (value.getHashString() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getHashString());
                }
                if (value.getResourcePackageUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getResourcePackageUrl());
                }
                // Size and order are bound like the camp's: size read back with getInt, and order
                // driving the sort of every course list.
                statement.bindLong(14, value.getResourcePackageSize());
                statement.bindLong(15, value.getOrder());
                if (value.getName() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getName());
                }
                if (value.getLanguage() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getLanguage());
                }
                statement.bindDouble(18, value.getTotalTime());
                statement.bindLong(19, value.getCalorie());
            }
        };
        // Training day writes bind 9 values.
        this.dayInsertAdapter=new EntityInsertionAdapter<TrainingDay>(database) {
            @Override
            public String createQuery() {
                // Nine columns. training_camp_id links a day to its camp and is the key
                // getTrainingDays filters on.
                return "INSERT OR REPLACE INTO `training_day`(`id`,`training_camp_id`,`day_num`,`is_finished`,`order`,`name`,`language`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Nine positions, in the column order of the query above, each set on every call for
            // the same reason as in the camp bind. Position 2, the camp link, is what
            // getTrainingDays and the day delete both key on.
            @Override
            public void bind(SupportSQLiteStatement statement, TrainingDay value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                // A null camp id is stored as NULL. Such a day is then never returned by
                // getTrainingDays and never removed by deleteTrainingDays, since both compare
                // training_camp_id with = and NULL equals nothing.
                if (value.getTrainingCampId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTrainingCampId());
                }
                statement.bindLong(3, value.getDayNum());
                // is_finished is stored as 1 or 0, like started on a camp.
                statement.bindLong(4, value.isFinished() ? 1 : 0);
                // order is what getTrainingDays sorts on; day_num at position 3 plays no part in
                // the returned sequence.
                statement.bindLong(5, value.getOrder());
                if (value.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getName());
                }
                if (value.getLanguage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getLanguage());
                }
                // total_time and kcal follow the camp pattern: a double that is read back as a
                // float, and an int calorie value.
                statement.bindDouble(8, value.getTotalTime());
                statement.bindLong(9, value.getCalorie());
            }
        };
        // Action writes bind 20 values, the widest row in this class.
        this.actionInsertAdapter=new EntityInsertionAdapter<Action>(database) {
            @Override
            public String createQuery() {
                // The table name `action` is backquoted because ACTION is an SQLite keyword. The
                // same quoting appears in every query on this table.
                return "INSERT OR REPLACE INTO `action`(`id`,`english_name`,`parent_id`,`course_id`,`prepare_time`,`youtube_url`,`video_url`,`preview_url`,`is_symmetry`,`action_type`,`speech_point`,`introduction`,`speech_words`,`english_speech_words`,`per_time`,`order`,`name`,`language`,`total_time`,`kcal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Twenty positions, set on every call for the same reason as in the camp bind.
            // Position 1 (id), position 3 (parent_id) and position 16 (order) are the three values
            // the action delete matches on.
            @Override
            public void bind(SupportSQLiteStatement statement, Action value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getEnglishName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEnglishName());
                }
                // parent_id is the key getActions and observeActions filter on. An action stored
                // with a null parent is never returned by them and never removed by the action
                // delete, because = never matches NULL.
                if (value.getParentId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getParentId());
                }
                // course_id is stored and read back, but no query or delete in this class filters
                // on it; only parent_id links an action to its list.
                if (value.getCourseId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCourseId());
                }
                statement.bindLong(5, value.getPrepareTime());
                if (value.getYoutubeUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getYoutubeUrl());
                }
                if (value.getVideoUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getVideoUrl());
                }
                // The three URL columns are independent nullable strings; a null in one leaves the
                // others as they are, and no read here falls back from one to another.
                if (value.getPreviewUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getPreviewUrl());
                }
                // is_symmetry and action_type are plain ints, not booleans. They are stored and
                // read back unchanged.
                statement.bindLong(9, value.getIsSymmetry());
                statement.bindLong(10, value.getActionType());
                if (value.getSpeechPoint() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSpeechPoint());
                }
                if (value.getIntroduction() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getIntroduction());
                }
                // speech_words and english_speech_words are separate columns written side by side;
                // this class never substitutes one for the other when either is null.
                if (value.getSpeechWords() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getSpeechWords());
                }
                if (value.getEnglishSpeechWords() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getEnglishSpeechWords());
                }
                // per_time is bound as a double and read back with getFloat.
                statement.bindDouble(15, value.getPerTime());
                // order is also part of the action delete key. Changing an action's order in
                // memory before deleting it makes the delete look for the new order and miss the
                // stored row, which then stays in the table.
                statement.bindLong(16, value.getOrder());
                if (value.getName() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getName());
                }
                if (value.getLanguage() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getLanguage());
                }
                statement.bindDouble(19, value.getTotalTime());
                statement.bindLong(20, value.getCalorie());
            }
        };
        // The module table has only two columns: name and order.
        this.moduleInsertAdapter=new EntityInsertionAdapter<MainListModule>(database) {
            @Override
            public String createQuery() {
                // `order` is backquoted here and in every statement because ORDER is a reserved
                // SQL keyword; unquoted, the statement would not parse.
                return "INSERT OR REPLACE INTO `main_list_module`(`name`,`order`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MainListModule value) {
                // A null name is stored as NULL. Since the module delete matches name with =, such
                // a module can never be removed through deleteModules afterwards.
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                // order is the only other column of a module row, and getAllMainListModules sorts
                // on it.
                statement.bindLong(2, value.getOrder());
            }
        };

        // Each deletion adapter pairs a WHERE clause with a bind that fills exactly its
        // placeholders. Room's handle and handleMultiple run the statement once per entity and sum
        // the changed-row counts, but the delete methods of this class discard that count, so a
        // delete that matched nothing looks the same to the caller as one that removed a row.
        this.campDeleteAdapter = new EntityDeletionOrUpdateAdapter<TrainingCamp>(
                database) {
            @Override
            public String createQuery() {
                // A camp row is identified by id alone. A null id binds NULL, and `id = NULL` is
                // never true in SQL, so nothing is deleted.
                return "DELETE FROM `training_camp` WHERE `id` = ?";
            }
            // Only the id is read from the value, and every other camp field is ignored, so any
            // TrainingCamp object carrying the right id deletes the row, however stale its other
            // fields are.
            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingCamp value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.courseDeleteAdapter = new EntityDeletionOrUpdateAdapter<Course>(
                database) {
            @Override
            public String createQuery() {
                // A course row goes only if both id and parent_id match, so the same course id
                // under another parent is kept. A null in either field matches nothing.
                return "DELETE FROM `course` WHERE `id` = ? AND `parent_id` = ?";
            }
            // Only id and parent_id are read from the value; the course's other fields play no
            // part in choosing the row.
            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentId());
                }
            }
        };
        this.dayDeleteAdapter = new EntityDeletionOrUpdateAdapter<TrainingDay>(
                database) {
            @Override
            public String createQuery() {
                // A day row goes only if both id and training_camp_id match. A null in either
                // field matches no row.
                return "DELETE FROM `training_day` WHERE `id` = ? AND `training_camp_id` = ?";
            }
            // Binds id, then camp id, in the order of the two placeholders; swapping them would
            // compare each value against the wrong column.
            @Override
            public void bind(SupportSQLiteStatement stmt, TrainingDay value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTrainingCampId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTrainingCampId());
                }
            }
        };
        this.actionDeleteAdapter = new EntityDeletionOrUpdateAdapter<Action>(
                database) {
            @Override
            public String createQuery() {
                // `order` is part of the match as well. Among rows sharing an id and parent_id,
                // only the one at this order is removed; a null id or parent_id matches nothing.
                return "DELETE FROM `action` WHERE `id` = ? AND `parent_id` = ? AND `order` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, Action value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentId());
                }
                // order is primitive and always bound, so 0 is a real value here, not a wildcard.
                stmt.bindLong(3, value.getOrder());
            }
        };
        this.moduleDeleteAdapter = new EntityDeletionOrUpdateAdapter<MainListModule>(
                database) {
            @Override
            public String createQuery() {
                // Modules are identified by name alone, the same key they are read back by.
                return "DELETE FROM `main_list_module` WHERE `name` = ?";
            }
            // Only the name is bound; the order field of the passed module has no effect on what
            // is deleted.
            @Override
            public void bind(SupportSQLiteStatement stmt, MainListModule value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
            }
        };
    }

    @Override
    public void insertTrainingCamp(TrainingCamp trainingCamp) {
        // Each write opens its own transaction. If the caller has already begun one on this
        // thread, this one nests inside it, and the outer transaction commits only if every nested
        // one was marked successful before it ended.
        database.beginTransaction();
        try {
            campInsertAdapter.insert( trainingCamp);
            // Must come after the insert and before endTransaction. Without it, endTransaction
            // discards the insert.
            database.setTransactionSuccessful();
        } finally {
            // Kept in finally so the transaction is closed on this thread even when the insert
            // throws.
            database.endTransaction();
        }
    }

    @Override
    public void insertCourse(Course course) {
        // One course per call and one transaction per call, so writing many courses outside a
        // caller's own transaction costs one commit each, while inside one they all commit
        // together.
        database.beginTransaction();
        try {
            courseInsertAdapter.insert(course);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertTrainingDay(TrainingDay trainingDay) {
        // An exception from bind or from SQLite skips setTransactionSuccessful, so the day is not
        // written, and the exception still propagates to the caller after the finally block.
        database.beginTransaction();
        try {
            dayInsertAdapter.insert(trainingDay);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAction(Action action) {
        // Actions are written one per call, so filling a course's action list takes one call, and
        // one transaction, per action unless the caller wraps them in its own transaction.
        database.beginTransaction();
        try {
            actionInsertAdapter.insert(action);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertMainListModule(MainListModule mainListModule) {
        database.beginTransaction();
        try {
            moduleInsertAdapter.insert(mainListModule);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public void deleteCamp(TrainingCamp trainingCamp) {
        database.beginTransaction();
        try {
            // handle runs the DELETE once for this camp. A camp whose id is not stored deletes
            // nothing and raises no error.
            campDeleteAdapter.handle( trainingCamp );
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public void deleteCourse(Course course) {
        database.beginTransaction();
        try {
            // Removes at most the rows matching both the id and the parent_id of the given course;
            // the changed-row count is dropped, so the caller cannot tell whether anything
            // matched.
            courseDeleteAdapter.handle(course);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteTrainingDays(List<TrainingDay> trainingDays) {
        database.beginTransaction();
        try {
            // handleMultiple runs the delete once per day inside this single transaction, so
            // either every matching day is removed or, if any statement throws, none is. An empty
            // list runs no statement and commits an empty transaction.
            dayDeleteAdapter.handleMultiple(trainingDays);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteActions(List<Action> actions) {
        database.beginTransaction();
        try {
            // Example: for an action with id a1, parent c1 and order 2, only that row is removed;
            // a stored a1 under c1 at order 3, or under parent c2, stays.
            actionDeleteAdapter.handleMultiple(actions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteModules(List<MainListModule> mainListModules) {
        database.beginTransaction();
        try {
            // Each listed module is matched by name only, so two entries with the same name run
            // the same delete twice and the second removes nothing.
            moduleDeleteAdapter.handleMultiple(mainListModules);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs synchronously on the calling thread and returns every camp across all modules, sorted
     * by order; an empty table gives an empty list, never null. TRAINING_CAMP names the same table
     * as training_camp, because SQLite table names ignore case.
     */
    @Override
    public List<TrainingCamp> getAllTrainingCamps() {
        // The argument count of 0 matches the zero placeholders. acquire takes a statement from a
        // shared pool, and it must be released once the read is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TRAINING_CAMP ORDER BY `order` ASC", 0);
        // Room's query checks the calling thread and throws on the main thread unless the database
        // was built to allow main-thread queries, so this read belongs on a worker thread.
        final Cursor cursor = database.query(_statement);
        // Everything from here runs inside try, so the cursor and statement are freed even when
        // getColumnIndexOrThrow or a setter throws.
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so a
            // renamed column fails the whole read rather than yielding defaults. Indices are
            // looked up once, outside the row loop.
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDayCount = cursor.getColumnIndexOrThrow("day_count");
            final int _cursorIndexOfStarted = cursor.getColumnIndexOrThrow("started");
            final int _cursorIndexOfFinishedDays = cursor.getColumnIndexOrThrow("finished_days");
            final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfCalList = cursor.getColumnIndexOrThrow("cal_list");
            final int _cursorIndexOfTimeList = cursor.getColumnIndexOrThrow("time_list");
            final int _cursorIndexOfDaysNum = cursor.getColumnIndexOrThrow("days_num");
            final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
            // The hash column fills setHashString, so a read has to look the column up by its
            // stored name, hash, not by the field name.
            final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            // Sized from getCount so the list does not regrow while rows are added.
            final List<TrainingCamp> _result = new ArrayList<TrainingCamp>(cursor.getCount());
            // Example: camps stored with order 2, 0 and 1 come back as 0, 1, 2. On an empty result
            // moveToNext returns false at once, so the loop body never runs and the pre-sized
            // empty list is returned.
            while(cursor.moveToNext()) {
                final TrainingCamp _item;
                // A new TrainingCamp per row, so no two list entries share an instance and a
                // caller may change one without affecting another.
                _item = new TrainingCamp();
                // getString returns null for a NULL column. With the framework cursor, getInt and
                // getFloat return 0 for NULL, so numeric fields never come back null.
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setDayCount(cursor.getInt(_cursorIndexOfDayCount));
                // Reverses the 1/0 encoding used on insert. Any nonzero value reads as started.
                _item.setStarted(cursor.getInt(_cursorIndexOfStarted) != 0);
                _item.setFinishedDays(cursor.getInt(_cursorIndexOfFinishedDays));
                _item.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                _item.setCalList(cursor.getString(_cursorIndexOfCalList));
                _item.setTimeList(cursor.getString(_cursorIndexOfTimeList));
                _item.setDaysNum(cursor.getInt(_cursorIndexOfDaysNum));
                _item.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                _item.setHashString(cursor.getString(_cursorIndexOfHashString));
                _item.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                _item.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            // The list is complete before the finally block runs, so closing the cursor afterwards
            // cannot affect the camps being returned.
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool; after release the
            // statement may be handed to another query, so nothing here may touch it.
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Camps of one module, by order. A null module name binds NULL, and module_name = NULL matches
     * no row, so null gives an empty list rather than the camps that have no module.
     */
    @Override
    public List<TrainingCamp> findTrainingCamps(String moduleName) {
        // One placeholder, so the argument count is 1. It must change together with the number of
        // ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TRAINING_CAMP WHERE module_name = ? ORDER BY `order` ASC", 1);
        // The null check is needed because bindString rejects a null value; NULL has to be bound
        // explicitly with bindNull.
        if (moduleName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, moduleName);
        }
        final Cursor cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDayCount = cursor.getColumnIndexOrThrow("day_count");
            final int _cursorIndexOfStarted = cursor.getColumnIndexOrThrow("started");
            final int _cursorIndexOfFinishedDays = cursor.getColumnIndexOrThrow("finished_days");
            final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner_url");
            final int _cursorIndexOfCalList = cursor.getColumnIndexOrThrow("cal_list");
            final int _cursorIndexOfTimeList = cursor.getColumnIndexOrThrow("time_list");
            final int _cursorIndexOfDaysNum = cursor.getColumnIndexOrThrow("days_num");
            final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            // Pre-sized and filled row by row as in getAllTrainingCamps; only the WHERE clause and
            // its one argument differ.
            final List<TrainingCamp> _result = new ArrayList<TrainingCamp>(cursor.getCount());
            while(cursor.moveToNext()) {
                final TrainingCamp _item;
                _item = new TrainingCamp();
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setDayCount(cursor.getInt(_cursorIndexOfDayCount));
                _item.setStarted(cursor.getInt(_cursorIndexOfStarted) != 0);
                _item.setFinishedDays(cursor.getInt(_cursorIndexOfFinishedDays));
                _item.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                _item.setCalList(cursor.getString(_cursorIndexOfCalList));
                _item.setTimeList(cursor.getString(_cursorIndexOfTimeList));
                _item.setDaysNum(cursor.getInt(_cursorIndexOfDaysNum));
                _item.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                _item.setHashString(cursor.getString(_cursorIndexOfHashString));
                _item.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                _item.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<TrainingCamp> observeTrainingCamp(String campId) {
        // The statement is acquired and bound once, here, and reused by every recompute, so the id
        // cannot change for the life of the returned LiveData and watching another camp needs
        // another call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM training_camp WHERE id = ?", 1);
        if (campId == null) {
            _statement.bindNull( 1);
        } else {
            _statement.bindString(1, campId);
        }
        // No query runs here. ComputableLiveData calls compute when the LiveData first gains an
        // active observer and again after each invalidate; a write made while nobody observes is
        // picked up once an observer becomes active again.
        return new ComputableLiveData<TrainingCamp>() {
            // Held in a field because the tracker keeps only a weak reference. Without this strong
            // reference, the observer could be collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected TrainingCamp compute() {
                // Registered on the first compute only. Later computes reuse the same observer, so
                // the tracker never holds duplicates.
                if (observer == null) {
                    // Recompute whenever the table changes.
                    observer = new InvalidationTracker.Observer("training_camp") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Fires on any write to training_camp, not just to this id, so
                            // unrelated camp writes also cause a re-query.
                            invalidate();
                        }
                    };
                    // The observer is registered on the table named above, and the tracker calls
                    // onInvalidated after writes to that table. Because registration happens
                    // inside compute, no table watch exists before the first computation.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // compute runs on ComputableLiveData's background executor, so this blocking query
                // stays off the main thread.
                final Cursor cursor = database.query(_statement);
                // Column indices are looked up again on every recompute, because each compute gets
                // a new cursor.
                try {
                    final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfDayCount = cursor.getColumnIndexOrThrow("day_count");
                    final int _cursorIndexOfStarted = cursor.getColumnIndexOrThrow("started");
                    final int _cursorIndexOfFinishedDays = cursor.getColumnIndexOrThrow("finished_days");
                    final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner_url");
                    final int _cursorIndexOfCalList = cursor.getColumnIndexOrThrow("cal_list");
                    final int _cursorIndexOfTimeList = cursor.getColumnIndexOrThrow("time_list");
                    final int _cursorIndexOfDaysNum = cursor.getColumnIndexOrThrow("days_num");
                    final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
                    final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
                    final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
                    final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
                    final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
                    final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
                    final TrainingCamp _result;
                    // Only the first row is used. When no row has this id, the LiveData value is
                    // null, and a null campId always gives null.
                    if(cursor.moveToFirst()) {
                        // A fresh camp object on every recompute, so observers receive a new
                        // instance after each table change, even when this camp's row did not
                        // change.
                        _result = new TrainingCamp();
                        _result.setId(cursor.getString(_cursorIndexOfId));
                        _result.setDayCount(cursor.getInt(_cursorIndexOfDayCount));
                        _result.setStarted(cursor.getInt(_cursorIndexOfStarted) != 0);
                        _result.setFinishedDays(cursor.getInt(_cursorIndexOfFinishedDays));
                        _result.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                        _result.setCalList(cursor.getString(_cursorIndexOfCalList));
                        _result.setTimeList(cursor.getString(_cursorIndexOfTimeList));
                        _result.setDaysNum(cursor.getInt(_cursorIndexOfDaysNum));
                        _result.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                        _result.setHashString(cursor.getString(_cursorIndexOfHashString));
                        _result.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                        _result.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                        _result.setOrder(cursor.getInt(_cursorIndexOfOrder));
                        _result.setName(cursor.getString(_cursorIndexOfName));
                        _result.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                        _result.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                        _result.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                    } else {
                        _result = null;
                    }
                    // A missing camp is delivered as a null value, so observers have to treat null
                    // as "no such camp" rather than as an error.
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement must stay bound for the next
                    // recompute.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // finalize runs only when the garbage collector reclaims this holder, so the
                // statement stays out of the pool until then, at a time no code here controls.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns every course across all modules and parents, sorted by order; an empty table gives
     * an empty list, never null.
     */
    @Override
    public List<Course> getAllCourses() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM course ORDER BY `order` ASC", 0);
        final Cursor cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            // parent_id fills setParentId as stored, including null, which is how a course with no
            // parent comes back.
            final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level_string");
            // The banner column fills bannerUrl, and level_string fills level.
            final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner");
            final int _cursorIndexOfShortIntroduction = cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfLongIntroduction = cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfEquipment = cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfFinishCount = cursor.getColumnIndexOrThrow("finish_count");
            final int _cursorIndexOfTrainDuration = cursor.getColumnIndexOrThrow("train_duration");
            final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            final List<Course> _result = new ArrayList<Course>(cursor.getCount());
            while(cursor.moveToNext()) {
                final Course _item;
                _item = new Course();
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setParentId(cursor.getString(_cursorIndexOfParentId));
                _item.setVersion(cursor.getInt(_cursorIndexOfVersion));
                _item.setLevel(cursor.getString(_cursorIndexOfLevel));
                _item.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                _item.setShortIntroduction(cursor.getString(_cursorIndexOfShortIntroduction));
                _item.setLongIntroduction(cursor.getString(_cursorIndexOfLongIntroduction));
                _item.setEquipment(cursor.getString(_cursorIndexOfEquipment));
                _item.setFinishCount(cursor.getInt(_cursorIndexOfFinishCount));
                // train_duration comes back as the stored string, independent of the float
                // total_time below.
                _item.setTrainDuration(cursor.getString(_cursorIndexOfTrainDuration));
                _item.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                _item.setHashString(cursor.getString(_cursorIndexOfHashString));
                _item.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                _item.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Courses of one module, by order, read on the calling thread. A null module name matches no
     * row, since module_name = NULL is never true.
     */
    @Override
    public List<Course> getCourses(String moduleName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM course WHERE module_name = ? ORDER BY `order` ASC", 1);
        if (moduleName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, moduleName);
        }
        final Cursor cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner");
            final int _cursorIndexOfShortIntroduction = cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfLongIntroduction = cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfEquipment = cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfFinishCount = cursor.getColumnIndexOrThrow("finish_count");
            final int _cursorIndexOfTrainDuration = cursor.getColumnIndexOrThrow("train_duration");
            final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            final List<Course> _result = new ArrayList<Course>(cursor.getCount());
            while(cursor.moveToNext()) {
                final Course _item;
                _item = new Course();
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setParentId(cursor.getString(_cursorIndexOfParentId));
                _item.setVersion(cursor.getInt(_cursorIndexOfVersion));
                _item.setLevel(cursor.getString(_cursorIndexOfLevel));
                _item.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                _item.setShortIntroduction(cursor.getString(_cursorIndexOfShortIntroduction));
                _item.setLongIntroduction(cursor.getString(_cursorIndexOfLongIntroduction));
                _item.setEquipment(cursor.getString(_cursorIndexOfEquipment));
                _item.setFinishCount(cursor.getInt(_cursorIndexOfFinishCount));
                _item.setTrainDuration(cursor.getString(_cursorIndexOfTrainDuration));
                _item.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                _item.setHashString(cursor.getString(_cursorIndexOfHashString));
                _item.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                _item.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * One-shot counterpart of observeCourses: identical SQL and column mapping, but it reads once
     * on the calling thread and releases its statement before returning, so later writes are not
     * reflected in the list.
     */
    @Override
    public List<Course> getCoursesByParent(String parentId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM course WHERE parent_id = ? ORDER BY `order` ASC", 1);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentId);
        }
        final Cursor cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level_string");
            final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner");
            final int _cursorIndexOfShortIntroduction = cursor.getColumnIndexOrThrow("short_introduction");
            final int _cursorIndexOfLongIntroduction = cursor.getColumnIndexOrThrow("long_introduction");
            final int _cursorIndexOfEquipment = cursor.getColumnIndexOrThrow("equipment");
            final int _cursorIndexOfFinishCount = cursor.getColumnIndexOrThrow("finish_count");
            final int _cursorIndexOfTrainDuration = cursor.getColumnIndexOrThrow("train_duration");
            final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
            final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
            final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            final List<Course> _result = new ArrayList<Course>(cursor.getCount());
            while(cursor.moveToNext()) {
                final Course _item;
                _item = new Course();
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setParentId(cursor.getString(_cursorIndexOfParentId));
                _item.setVersion(cursor.getInt(_cursorIndexOfVersion));
                _item.setLevel(cursor.getString(_cursorIndexOfLevel));
                _item.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                _item.setShortIntroduction(cursor.getString(_cursorIndexOfShortIntroduction));
                _item.setLongIntroduction(cursor.getString(_cursorIndexOfLongIntroduction));
                _item.setEquipment(cursor.getString(_cursorIndexOfEquipment));
                _item.setFinishCount(cursor.getInt(_cursorIndexOfFinishCount));
                _item.setTrainDuration(cursor.getString(_cursorIndexOfTrainDuration));
                _item.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                _item.setHashString(cursor.getString(_cursorIndexOfHashString));
                _item.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                _item.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Course>> observeCourses(String parentId) {
        // The parent id is fixed here for the life of the returned LiveData; observing another
        // parent takes another call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM course WHERE parent_id = ? ORDER BY `order` ASC", 1);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentId);
        }
        // getLiveData hands back the LiveData this ComputableLiveData fills. That LiveData keeps
        // the anonymous subclass, with its observer and statement, reachable for as long as it is
        // itself referenced.
        return new ComputableLiveData<List<Course>>() {
            // Held strongly for the same reason as in observeTrainingCamp, since the tracker's
            // reference is weak.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Course> compute() {
                // Checked on every compute so the observer is added only once; a LiveData that is
                // never observed never registers with the tracker at all.
                if (observer == null) {
                    // Recompute whenever the table changes.
                    observer = new InvalidationTracker.Observer("course") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to course triggers a recompute, including writes to
                            // courses under other parents.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The same statement, still bound to parentId, runs on every recompute; it is
                // never rebound or re-acquired.
                final Cursor cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parent_id");
                    final int _cursorIndexOfVersion = cursor.getColumnIndexOrThrow("version");
                    final int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level_string");
                    final int _cursorIndexOfBannerUrl = cursor.getColumnIndexOrThrow("banner");
                    final int _cursorIndexOfShortIntroduction = cursor.getColumnIndexOrThrow("short_introduction");
                    final int _cursorIndexOfLongIntroduction = cursor.getColumnIndexOrThrow("long_introduction");
                    final int _cursorIndexOfEquipment = cursor.getColumnIndexOrThrow("equipment");
                    final int _cursorIndexOfFinishCount = cursor.getColumnIndexOrThrow("finish_count");
                    final int _cursorIndexOfTrainDuration = cursor.getColumnIndexOrThrow("train_duration");
                    final int _cursorIndexOfModuleName = cursor.getColumnIndexOrThrow("module_name");
                    final int _cursorIndexOfHashString = cursor.getColumnIndexOrThrow("hash");
                    final int _cursorIndexOfResourcePackageUrl = cursor.getColumnIndexOrThrow("resource_package_url");
                    final int _cursorIndexOfResourcePackageSize = cursor.getColumnIndexOrThrow("resource_package_size");
                    final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
                    final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
                    // A new list is built on every recompute, so observers receive a fresh list
                    // object each time, even when the rows did not change.
                    final List<Course> _result = new ArrayList<Course>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        final Course _item;
                        _item = new Course();
                        _item.setId(cursor.getString(_cursorIndexOfId));
                        _item.setParentId(cursor.getString(_cursorIndexOfParentId));
                        _item.setVersion(cursor.getInt(_cursorIndexOfVersion));
                        _item.setLevel(cursor.getString(_cursorIndexOfLevel));
                        _item.setBannerUrl(cursor.getString(_cursorIndexOfBannerUrl));
                        _item.setShortIntroduction(cursor.getString(_cursorIndexOfShortIntroduction));
                        _item.setLongIntroduction(cursor.getString(_cursorIndexOfLongIntroduction));
                        _item.setEquipment(cursor.getString(_cursorIndexOfEquipment));
                        _item.setFinishCount(cursor.getInt(_cursorIndexOfFinishCount));
                        _item.setTrainDuration(cursor.getString(_cursorIndexOfTrainDuration));
                        _item.setModuleName(cursor.getString(_cursorIndexOfModuleName));
                        _item.setHashString(cursor.getString(_cursorIndexOfHashString));
                        _item.setResourcePackageUrl(cursor.getString(_cursorIndexOfResourcePackageUrl));
                        _item.setResourcePackageSize(cursor.getInt(_cursorIndexOfResourcePackageSize));
                        _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                        _item.setName(cursor.getString(_cursorIndexOfName));
                        _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                        _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                        _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed. The statement is kept for later recomputes and
                    // released in finalize.
                    cursor.close();
                }
            }

            // Returns the statement to the pool only when the garbage collector reclaims this
            // holder; while the LiveData is reachable, the statement stays bound and reserved.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Days of one camp, sorted by order rather than day_num, read on the calling thread. A null
     * camp id matches nothing and yields an empty list.
     */
    @Override
    public List<TrainingDay> getTrainingDays(String trainingCampId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM training_day WHERE training_camp_id = ? ORDER BY `order` ASC", 1);
        if (trainingCampId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, trainingCampId);
        }
        final Cursor cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTrainingCampId = cursor.getColumnIndexOrThrow("training_camp_id");
            final int _cursorIndexOfDayNum = cursor.getColumnIndexOrThrow("day_num");
            final int _cursorIndexOfIsFinished = cursor.getColumnIndexOrThrow("is_finished");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            final List<TrainingDay> _result = new ArrayList<TrainingDay>(cursor.getCount());
            while(cursor.moveToNext()) {
                final TrainingDay _item;
                _item = new TrainingDay();
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setTrainingCampId(cursor.getString(_cursorIndexOfTrainingCampId));
                _item.setDayNum(cursor.getInt(_cursorIndexOfDayNum));
                // Any nonzero is_finished reads as finished.
                _item.setFinished(cursor.getInt(_cursorIndexOfIsFinished) != 0);
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Live list of the actions under one parent, in order. parentId is bound once and fixed for
     * the LiveData's lifetime, and the list is recomputed after any write to the action table.
     */
    @Override
    public LiveData<List<Action>> observeActions(String parentId) {
        // `action` is quoted here too. An unquoted keyword table name would break the statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `action` WHERE parent_id = ? ORDER BY `order` ASC", 1);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentId);
        }
        return new ComputableLiveData<List<Action>>() {
            // Strong reference to the weakly registered observer, which keeps updates flowing
            // while this LiveData is alive.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Action> compute() {
                if (observer == null) {
                    // Recompute whenever the table changes.
                    observer = new InvalidationTracker.Observer("action") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to the action table arrives here, whatever its parent, so
                            // even unrelated writes trigger a full re-query and a new list for
                            // observers.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Each recompute runs the same bound statement again and reads all matching rows
                // from scratch; nothing is merged with the previous list.
                final Cursor cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfEnglishName = cursor.getColumnIndexOrThrow("english_name");
                    final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parent_id");
                    final int _cursorIndexOfCourseId = cursor.getColumnIndexOrThrow("course_id");
                    final int _cursorIndexOfPrepareTime = cursor.getColumnIndexOrThrow("prepare_time");
                    final int _cursorIndexOfYoutubeUrl = cursor.getColumnIndexOrThrow("youtube_url");
                    final int _cursorIndexOfVideoUrl = cursor.getColumnIndexOrThrow("video_url");
                    final int _cursorIndexOfPreviewUrl = cursor.getColumnIndexOrThrow("preview_url");
                    final int _cursorIndexOfIsSymmetry = cursor.getColumnIndexOrThrow("is_symmetry");
                    final int _cursorIndexOfActionType = cursor.getColumnIndexOrThrow("action_type");
                    final int _cursorIndexOfSpeechPoint = cursor.getColumnIndexOrThrow("speech_point");
                    final int _cursorIndexOfIntroduction = cursor.getColumnIndexOrThrow("introduction");
                    final int _cursorIndexOfSpeechWords = cursor.getColumnIndexOrThrow("speech_words");
                    final int _cursorIndexOfEnglishSpeechWords = cursor.getColumnIndexOrThrow("english_speech_words");
                    final int _cursorIndexOfPerTime = cursor.getColumnIndexOrThrow("per_time");
                    final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
                    final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
                    final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
                    final List<Action> _result = new ArrayList<Action>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        final Action _item;
                        _item = new Action();
                        _item.setId(cursor.getString(_cursorIndexOfId));
                        _item.setEnglishName(cursor.getString(_cursorIndexOfEnglishName));
                        _item.setParentId(cursor.getString(_cursorIndexOfParentId));
                        _item.setCourseId(cursor.getString(_cursorIndexOfCourseId));
                        _item.setPrepareTime(cursor.getInt(_cursorIndexOfPrepareTime));
                        _item.setYoutubeUrl(cursor.getString(_cursorIndexOfYoutubeUrl));
                        _item.setVideoUrl(cursor.getString(_cursorIndexOfVideoUrl));
                        _item.setPreviewUrl(cursor.getString(_cursorIndexOfPreviewUrl));
                        // is_symmetry is read as a plain int, matching how it is bound.
                        _item.setIsSymmetry(cursor.getInt(_cursorIndexOfIsSymmetry));
                        _item.setActionType(cursor.getInt(_cursorIndexOfActionType));
                        _item.setSpeechPoint(cursor.getString(_cursorIndexOfSpeechPoint));
                        _item.setIntroduction(cursor.getString(_cursorIndexOfIntroduction));
                        _item.setSpeechWords(cursor.getString(_cursorIndexOfSpeechWords));
                        _item.setEnglishSpeechWords(cursor.getString(_cursorIndexOfEnglishSpeechWords));
                        _item.setPerTime(cursor.getFloat(_cursorIndexOfPerTime));
                        _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                        _item.setName(cursor.getString(_cursorIndexOfName));
                        _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                        _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                        _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // The shared statement is released only here, once the LiveData holder is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * One-shot counterpart of observeActions with the same SQL and column mapping; it runs on the
     * calling thread and releases its statement before returning.
     */
    @Override
    public List<Action> getActions(String parentId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `action` WHERE parent_id = ? ORDER BY `order` ASC", 1);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentId);
        }
        final Cursor cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEnglishName = cursor.getColumnIndexOrThrow("english_name");
            final int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("parent_id");
            final int _cursorIndexOfCourseId = cursor.getColumnIndexOrThrow("course_id");
            final int _cursorIndexOfPrepareTime = cursor.getColumnIndexOrThrow("prepare_time");
            final int _cursorIndexOfYoutubeUrl = cursor.getColumnIndexOrThrow("youtube_url");
            final int _cursorIndexOfVideoUrl = cursor.getColumnIndexOrThrow("video_url");
            final int _cursorIndexOfPreviewUrl = cursor.getColumnIndexOrThrow("preview_url");
            final int _cursorIndexOfIsSymmetry = cursor.getColumnIndexOrThrow("is_symmetry");
            final int _cursorIndexOfActionType = cursor.getColumnIndexOrThrow("action_type");
            final int _cursorIndexOfSpeechPoint = cursor.getColumnIndexOrThrow("speech_point");
            final int _cursorIndexOfIntroduction = cursor.getColumnIndexOrThrow("introduction");
            final int _cursorIndexOfSpeechWords = cursor.getColumnIndexOrThrow("speech_words");
            final int _cursorIndexOfEnglishSpeechWords = cursor.getColumnIndexOrThrow("english_speech_words");
            final int _cursorIndexOfPerTime = cursor.getColumnIndexOrThrow("per_time");
            final int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
            final int _cursorIndexOfTotalTime = cursor.getColumnIndexOrThrow("total_time");
            final int _cursorIndexOfCalorie = cursor.getColumnIndexOrThrow("kcal");
            // Twenty columns are copied per row, in the same order as the action insert binds
            // them.
            final List<Action> _result = new ArrayList<Action>(cursor.getCount());
            while(cursor.moveToNext()) {
                final Action _item;
                _item = new Action();
                _item.setId(cursor.getString(_cursorIndexOfId));
                _item.setEnglishName(cursor.getString(_cursorIndexOfEnglishName));
                _item.setParentId(cursor.getString(_cursorIndexOfParentId));
                _item.setCourseId(cursor.getString(_cursorIndexOfCourseId));
                _item.setPrepareTime(cursor.getInt(_cursorIndexOfPrepareTime));
                _item.setYoutubeUrl(cursor.getString(_cursorIndexOfYoutubeUrl));
                _item.setVideoUrl(cursor.getString(_cursorIndexOfVideoUrl));
                _item.setPreviewUrl(cursor.getString(_cursorIndexOfPreviewUrl));
                _item.setIsSymmetry(cursor.getInt(_cursorIndexOfIsSymmetry));
                _item.setActionType(cursor.getInt(_cursorIndexOfActionType));
                _item.setSpeechPoint(cursor.getString(_cursorIndexOfSpeechPoint));
                _item.setIntroduction(cursor.getString(_cursorIndexOfIntroduction));
                _item.setSpeechWords(cursor.getString(_cursorIndexOfSpeechWords));
                _item.setEnglishSpeechWords(cursor.getString(_cursorIndexOfEnglishSpeechWords));
                _item.setPerTime(cursor.getFloat(_cursorIndexOfPerTime));
                _item.setOrder(cursor.getInt(_cursorIndexOfOrder));
                _item.setName(cursor.getString(_cursorIndexOfName));
                _item.setLanguage(cursor.getString(_cursorIndexOfLanguage));
                _item.setTotalTime(cursor.getFloat(_cursorIndexOfTotalTime));
                _item.setCalorie(cursor.getInt(_cursorIndexOfCalorie));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every main list module, sorted by order, as name and order pairs; an empty table
     * gives an empty list, never null.
     */
    @Override
    public List<MainListModule> getAllMainListModules() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM main_list_module ORDER BY `order` ASC", 0);
        // Room's query applies the same main-thread check here as in the other one-shot reads.
        final Cursor _cursor = database.query(_statement);
        try {
            // Only the two columns the module insert writes are looked up, so a missing name or
            // order column throws here before any row is read.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            // Sized from getCount so the list does not regrow.
            final List<MainListModule> _result = new ArrayList<MainListModule>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MainListModule _item;
                _item = new MainListModule();
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
