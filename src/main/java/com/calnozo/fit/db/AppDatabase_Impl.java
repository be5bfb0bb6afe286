/*
 * Builds the database object for seven tables. createOpenHelper hands the configured factory a
 * RoomOpenHelper callback that creates, drops, checks and opens the schema.
 * createInvalidationTracker watches the same tables, and clearAllTables empties them. Three
 * accessors each build a DAO once per instance and pass it this object, so every DAO shares its
 * open helper, its transactions and its tracker. On a new database file the callback runs
 * createAllTables and then onCreate. After migrations it runs validateMigration. On every open it
 * runs onOpen, which stores the connection in mDatabase and starts the tracker.
 */
package com.calnozo.fit.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.calnozo.fit.db.dao.AbTestDao;
import com.calnozo.fit.db.dao.AbTestDaoImpl;
import com.calnozo.fit.db.dao.ContentDao;
import com.calnozo.fit.db.dao.ContentDaoImpl;
import com.calnozo.fit.db.dao.ReminderDao;
import com.calnozo.fit.db.dao.ReminderDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Subclass of AppDatabase over seven tables: abtest_server_db, training_camp, training_day,
 * course, action, reminder and main_list_module. Each table appears in four places here: the
 * CREATE statement in createAllTables, the DROP in dropAllTables, the expected schema in
 * validateMigration and the name list in createInvalidationTracker(). A schema change has to touch
 * all four, or the check in validateMigration throws.
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Created on the first cacheDao call and kept for the life of this object. volatile lets the
     * unlocked read in cacheDao see a fully built instance that another thread has published.
     */
    private volatile AbTestDao _abTestDao;

    /**
     * Same lazy, once-only rule as _abTestDao, applied in contentDao.
     */
    private volatile ContentDao _contentDao;

    /**
     * Same lazy, once-only rule as _abTestDao, applied in reminderDao.
     */
    private volatile ReminderDao _reminderDao;

    /**
     * The helper returned here is what getOpenHelper gives back, and clearAllTables uses it for
     * its writes. The schema callbacks below run only when the database is actually opened, not
     * when this method builds the helper.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The factory, context and name all come from the configuration, so it decides where the
        // file lives and which SQLite helper class is used. The 4 passed to the Delegate is the
        // schema version number that RoomOpenHelper uses for the version check. The hash literal
        // at the end of the RoomOpenHelper arguments is checked on open against the one stored in
        // room_master_table.
        return
                configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
                        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
                            @Override
                            protected void onCreate(SupportSQLiteDatabase _db) {
                                // Calls onCreate on each mCallbacks entry with _db, in list order.
                                // Nothing runs when mCallbacks is null.
                                if (AppDatabase_Impl.this.mCallbacks != null) {
                                    // Because _size is fixed before the loop, callbacks must not
                                    // remove entries from mCallbacks while it runs. Otherwise
                                    // get(_i) would run past the shortened list.
                                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                                    }
                                }
                            }

                            // RoomOpenHelper calls this for a brand-new database file. It also
                            // calls it again after dropAllTables when a destructive rebuild is
                            // allowed.
                            @Override
                            public void createAllTables(SupportSQLiteDatabase _db) {
                                // IF NOT EXISTS lets this run without failing when some tables
                                // already exist. An existing table is left untouched even if its
                                // columns differ, and such a difference is then caught by validateMigration.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `abtest_server_db` (`product_id` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`product_id`))");
                                // Every identifier is backquoted, so names such as order, which is
                                // an SQL keyword, work as column names. training_camp has a
                                // one-column key: a second insert with the same id conflicts,
                                // whatever the other columns hold.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `training_camp` (`id` TEXT NOT NULL, `day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, `banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, `days_num` INTEGER NOT NULL, `module_name` TEXT, `hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `language` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                                // The key is the pair (id, training_camp_id). The same id may
                                // therefore appear once under each training_camp_id. For example,
                                // id "d1" can be stored under camps "a" and "b", but not twice
                                // under "a".
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `training_day` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `language` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `training_camp_id`))");
                                // course is keyed by (id, parent_id), so one id may repeat under
                                // different parent_id values. This matches key positions 1 and 2
                                // in validateMigration.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `level_string` TEXT, `banner` TEXT, `short_introduction` TEXT, `long_introduction` TEXT, `equipment` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, `module_name` TEXT, `hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `language` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`))");
                                // The three-column key (id, parent_id, order) must stay in the
                                // same sequence as the key positions 1, 2 and 3 given in validateMigration.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `action` (`id` TEXT NOT NULL, `english_name` TEXT, `parent_id` TEXT NOT NULL, `course_id` TEXT, `prepare_time` INTEGER NOT NULL, `youtube_url` TEXT, `video_url` TEXT, `preview_url` TEXT, `is_symmetry` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `speech_point` TEXT, `introduction` TEXT, `speech_words` TEXT, `english_speech_words` TEXT, `per_time` REAL NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `language` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`, `order`))");
                                // reminder uses the integer id column as its only key. All five
                                // columns are NOT NULL, so an insert must supply a value for each
                                // one.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`create_time` INTEGER NOT NULL, `id` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `time` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                                // One row per name, because name alone is the key. The order
                                // column is NOT NULL and has no default, so an insert must give
                                // it.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS `main_list_module` (`name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                                // room_master_table is not among the tables that dropAllTables
                                // removes or that validateMigration checks. Its row therefore
                                // survives a drop-and-recreate and is simply overwritten by the
                                // statement below.
                                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                                // INSERT OR REPLACE keeps a single row with id 42 no matter how
                                // often this runs. The string written here is the same literal
                                // passed to RoomOpenHelper with this callback, and the two copies are kept
                                // identical.
                                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"29982a993de0cdedbff1c0f552b086c5\")");
                            }

                            // Only the seven content tables are dropped. IF EXISTS means a table
                            // that is already missing causes no error. The order of the drops does
                            // not matter, because validateMigration expects no foreign keys
                            // between these tables.
                            @Override
                            public void dropAllTables(SupportSQLiteDatabase _db) {
                                _db.execSQL("DROP TABLE IF EXISTS `abtest_server_db`");
                                _db.execSQL("DROP TABLE IF EXISTS `training_camp`");
                                _db.execSQL("DROP TABLE IF EXISTS `training_day`");
                                _db.execSQL("DROP TABLE IF EXISTS `course`");
                                _db.execSQL("DROP TABLE IF EXISTS `action`");
                                _db.execSQL("DROP TABLE IF EXISTS `reminder`");
                                _db.execSQL("DROP TABLE IF EXISTS `main_list_module`");
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase _db) {
                                // mDatabase is assigned before internalInitInvalidationTracker(_db)
                                // and the mCallbacks entries run, so it
                                // already holds _db while they execute.
                                AppDatabase_Impl.this.mDatabase = _db;
                                // Prepares the tracker built by createInvalidationTracker on this
                                // connection. Writes to the seven tables can be reported to
                                // observers only after this call.
                                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                                // Nothing runs when mCallbacks is null. The size is read once before the
                                // loop, so entries added to mCallbacks during the loop are not visited.
                                if (AppDatabase_Impl.this.mCallbacks != null) {
                                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                                    }
                                }
                            }

                            // Compares each table's expected schema with the one found in the database.
                            @Override
                            protected void validateMigration(SupportSQLiteDatabase _db) {
                                // The expected columns must mirror the CREATE statement in createAllTables. The
                                // third argument is true exactly for NOT NULL columns. The fourth
                                // gives the column's position in the PRIMARY KEY, or 0 if it is
                                // not part of the key. For example, product_id is 1 and response
                                // is 0. The map's initial capacity equals the column count, here 2
                                // and 17 for training_camp, but it is only a sizing hint.
                                final HashMap<String, TableInfo.Column> _columnsAbtestServerDb = new HashMap<String, TableInfo.Column>(2);
                                // product_id is the only key column, at position 1.
                                _columnsAbtestServerDb.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 1));
                                _columnsAbtestServerDb.put("response", new TableInfo.Column("response", "TEXT", false, 0));
                                // An empty set means the expected schema declares no foreign keys
                                // for this table. The same holds for every table below.
                                final HashSet<TableInfo.ForeignKey> _foreignKeysAbtestServerDb = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesAbtestServerDb = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoAbtestServerDb = new TableInfo("abtest_server_db", _columnsAbtestServerDb, _foreignKeysAbtestServerDb, _indicesAbtestServerDb);
                                // TableInfo.read builds the schema actually present in _db for
                                // this table name. A table that is missing comes back with no
                                // columns and so fails the comparison below.
                                final TableInfo _existingAbtestServerDb = TableInfo.read(_db, "abtest_server_db");
                                if (!_infoAbtestServerDb.equals(_existingAbtestServerDb)) {
                                    // The checks run table by table and stop at the first
                                    // mismatch, so tables further down are not compared. The
                                    // message prints both schemas, which shows the differing
                                    // column in the log.
                                    throw new IllegalStateException("Migration didn't properly handle abtest_server_db(com.calnozo.fit.entity.cache.AbTestCache).\n"
                                            + " Expected:\n" + _infoAbtestServerDb + "\n"
                                            + " Found:\n" + _existingAbtestServerDb);
                                }
                                // The order of the put calls does not matter, because the map is
                                // keyed by column name. Only each column's name, type, NOT NULL
                                // flag and key position are compared.
                                final HashMap<String, TableInfo.Column> _columnsTrainingCamp = new HashMap<String, TableInfo.Column>(17);
                                _columnsTrainingCamp.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                _columnsTrainingCamp.put("day_count", new TableInfo.Column("day_count", "INTEGER", true, 0));
                                _columnsTrainingCamp.put("started", new TableInfo.Column("started", "INTEGER", true, 0));
                                _columnsTrainingCamp.put("finished_days", new TableInfo.Column("finished_days", "INTEGER", true, 0));
                                _columnsTrainingCamp.put("banner_url", new TableInfo.Column("banner_url", "TEXT", false, 0));
                                _columnsTrainingCamp.put("cal_list", new TableInfo.Column("cal_list", "TEXT", false, 0));
                                _columnsTrainingCamp.put("time_list", new TableInfo.Column("time_list", "TEXT", false, 0));
                                _columnsTrainingCamp.put("days_num", new TableInfo.Column("days_num", "INTEGER", true, 0));
                                _columnsTrainingCamp.put("module_name", new TableInfo.Column("module_name", "TEXT", false, 0));
                                _columnsTrainingCamp.put("hash", new TableInfo.Column("hash", "TEXT", false, 0));
                                _columnsTrainingCamp.put("resource_package_url", new TableInfo.Column("resource_package_url", "TEXT", false, 0));
                                _columnsTrainingCamp.put("resource_package_size", new TableInfo.Column("resource_package_size", "INTEGER", true, 0));
                                _columnsTrainingCamp.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                                _columnsTrainingCamp.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                                _columnsTrainingCamp.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                                // total_time is the only REAL column here. A REAL column created
                                // with another type in the database fails the comparison.
                                _columnsTrainingCamp.put("total_time", new TableInfo.Column("total_time", "REAL", true, 0));
                                _columnsTrainingCamp.put("kcal", new TableInfo.Column("kcal", "INTEGER", true, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysTrainingCamp = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesTrainingCamp = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoTrainingCamp = new TableInfo("training_camp", _columnsTrainingCamp, _foreignKeysTrainingCamp, _indicesTrainingCamp);
                                final TableInfo _existingTrainingCamp = TableInfo.read(_db, "training_camp");
                                if (!_infoTrainingCamp.equals(_existingTrainingCamp)) {
                                    throw new IllegalStateException("Migration didn't properly handle training_camp(com.calnozo.fit.entity.model.TrainingCamp).\n"
                                            + " Expected:\n" + _infoTrainingCamp + "\n"
                                            + " Found:\n" + _existingTrainingCamp);
                                }
                                // Nine columns, matching the nine in the training_day CREATE
                                // statement.
                                final HashMap<String, TableInfo.Column> _columnsTrainingDay = new HashMap<String, TableInfo.Column>(9);
                                _columnsTrainingDay.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                // training_camp_id is key position 2, after id at 1, just as in
                                // PRIMARY KEY(`id`, `training_camp_id`). Swapping the two numbers
                                // would make the check fail against a correctly created table.
                                _columnsTrainingDay.put("training_camp_id", new TableInfo.Column("training_camp_id", "TEXT", true, 2));
                                _columnsTrainingDay.put("day_num", new TableInfo.Column("day_num", "INTEGER", true, 0));
                                _columnsTrainingDay.put("is_finished", new TableInfo.Column("is_finished", "INTEGER", true, 0));
                                _columnsTrainingDay.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                                _columnsTrainingDay.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                                _columnsTrainingDay.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                                _columnsTrainingDay.put("total_time", new TableInfo.Column("total_time", "REAL", true, 0));
                                _columnsTrainingDay.put("kcal", new TableInfo.Column("kcal", "INTEGER", true, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysTrainingDay = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesTrainingDay = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoTrainingDay = new TableInfo("training_day", _columnsTrainingDay, _foreignKeysTrainingDay, _indicesTrainingDay);
                                final TableInfo _existingTrainingDay = TableInfo.read(_db, "training_day");
                                if (!_infoTrainingDay.equals(_existingTrainingDay)) {
                                    throw new IllegalStateException("Migration didn't properly handle training_day(com.calnozo.fit.entity.model.TrainingDay).\n"
                                            + " Expected:\n" + _infoTrainingDay + "\n"
                                            + " Found:\n" + _existingTrainingDay);
                                }
                                // Nineteen columns, matching the course CREATE statement. id and
                                // parent_id carry key positions 1 and 2.
                                final HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<String, TableInfo.Column>(19);
                                _columnsCourse.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                _columnsCourse.put("parent_id", new TableInfo.Column("parent_id", "TEXT", true, 2));
                                _columnsCourse.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
                                _columnsCourse.put("level_string", new TableInfo.Column("level_string", "TEXT", false, 0));
                                _columnsCourse.put("banner", new TableInfo.Column("banner", "TEXT", false, 0));
                                _columnsCourse.put("short_introduction", new TableInfo.Column("short_introduction", "TEXT", false, 0));
                                _columnsCourse.put("long_introduction", new TableInfo.Column("long_introduction", "TEXT", false, 0));
                                _columnsCourse.put("equipment", new TableInfo.Column("equipment", "TEXT", false, 0));
                                _columnsCourse.put("finish_count", new TableInfo.Column("finish_count", "INTEGER", true, 0));
                                _columnsCourse.put("train_duration", new TableInfo.Column("train_duration", "TEXT", false, 0));
                                _columnsCourse.put("module_name", new TableInfo.Column("module_name", "TEXT", false, 0));
                                _columnsCourse.put("hash", new TableInfo.Column("hash", "TEXT", false, 0));
                                _columnsCourse.put("resource_package_url", new TableInfo.Column("resource_package_url", "TEXT", false, 0));
                                _columnsCourse.put("resource_package_size", new TableInfo.Column("resource_package_size", "INTEGER", true, 0));
                                _columnsCourse.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                                _columnsCourse.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                                _columnsCourse.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                                _columnsCourse.put("total_time", new TableInfo.Column("total_time", "REAL", true, 0));
                                _columnsCourse.put("kcal", new TableInfo.Column("kcal", "INTEGER", true, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesCourse = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoCourse = new TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
                                final TableInfo _existingCourse = TableInfo.read(_db, "course");
                                if (!_infoCourse.equals(_existingCourse)) {
                                    throw new IllegalStateException("Migration didn't properly handle course(com.calnozo.fit.entity.model.Course).\n"
                                            + " Expected:\n" + _infoCourse + "\n"
                                            + " Found:\n" + _existingCourse);
                                }
                                // Twenty columns. Here three of them form the key.
                                final HashMap<String, TableInfo.Column> _columnsAction = new HashMap<String, TableInfo.Column>(20);
                                _columnsAction.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                _columnsAction.put("english_name", new TableInfo.Column("english_name", "TEXT", false, 0));
                                _columnsAction.put("parent_id", new TableInfo.Column("parent_id", "TEXT", true, 2));
                                _columnsAction.put("course_id", new TableInfo.Column("course_id", "TEXT", false, 0));
                                _columnsAction.put("prepare_time", new TableInfo.Column("prepare_time", "INTEGER", true, 0));
                                _columnsAction.put("youtube_url", new TableInfo.Column("youtube_url", "TEXT", false, 0));
                                _columnsAction.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0));
                                _columnsAction.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0));
                                _columnsAction.put("is_symmetry", new TableInfo.Column("is_symmetry", "INTEGER", true, 0));
                                _columnsAction.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0));
                                _columnsAction.put("speech_point", new TableInfo.Column("speech_point", "TEXT", false, 0));
                                _columnsAction.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0));
                                _columnsAction.put("speech_words", new TableInfo.Column("speech_words", "TEXT", false, 0));
                                _columnsAction.put("english_speech_words", new TableInfo.Column("english_speech_words", "TEXT", false, 0));
                                _columnsAction.put("per_time", new TableInfo.Column("per_time", "REAL", true, 0));
                                // order is the sixteenth column yet key position 3. The key
                                // position follows the PRIMARY KEY list, not where the column sits
                                // in the table.
                                _columnsAction.put("order", new TableInfo.Column("order", "INTEGER", true, 3));
                                _columnsAction.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                                _columnsAction.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                                _columnsAction.put("total_time", new TableInfo.Column("total_time", "REAL", true, 0));
                                _columnsAction.put("kcal", new TableInfo.Column("kcal", "INTEGER", true, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysAction = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesAction = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoAction = new TableInfo("action", _columnsAction, _foreignKeysAction, _indicesAction);
                                final TableInfo _existingAction = TableInfo.read(_db, "action");
                                if (!_infoAction.equals(_existingAction)) {
                                    throw new IllegalStateException("Migration didn't properly handle action(com.calnozo.fit.entity.model.Action).\n"
                                            + " Expected:\n" + _infoAction + "\n"
                                            + " Found:\n" + _existingAction);
                                }
                                // Five columns, all NOT NULL.
                                final HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<String, TableInfo.Column>(5);
                                _columnsReminder.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                                // id is the second column but key position 1, because reminder's
                                // PRIMARY KEY lists only id.
                                _columnsReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                                _columnsReminder.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
                                _columnsReminder.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                                _columnsReminder.put("repeat", new TableInfo.Column("repeat", "INTEGER", true, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesReminder = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoReminder = new TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
                                final TableInfo _existingReminder = TableInfo.read(_db, "reminder");
                                if (!_infoReminder.equals(_existingReminder)) {
                                    throw new IllegalStateException("Migration didn't properly handle reminder(com.calnozo.fit.entity.model.Reminder).\n"
                                            + " Expected:\n" + _infoReminder + "\n"
                                            + " Found:\n" + _existingReminder);
                                }
                                // Two columns. name is the key at position 1, and order is a plain
                                // NOT NULL column at 0.
                                final HashMap<String, TableInfo.Column> _columnsMainListModule = new HashMap<String, TableInfo.Column>(2);
                                _columnsMainListModule.put("name", new TableInfo.Column("name", "TEXT", true, 1));
                                _columnsMainListModule.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                                final HashSet<TableInfo.ForeignKey> _foreignKeysMainListModule = new HashSet<TableInfo.ForeignKey>(0);
                                final HashSet<TableInfo.Index> _indicesMainListModule = new HashSet<TableInfo.Index>(0);
                                final TableInfo _infoMainListModule = new TableInfo("main_list_module", _columnsMainListModule, _foreignKeysMainListModule, _indicesMainListModule);
                                final TableInfo _existingMainListModule = TableInfo.read(_db, "main_list_module");
                                if (!_infoMainListModule.equals(_existingMainListModule)) {
                                    throw new IllegalStateException("Migration didn't properly handle main_list_module(com.calnozo.fit.entity.model.MainListModule).\n"
                                            + " Expected:\n" + _infoMainListModule + "\n"
                                            + " Found:\n" + _existingMainListModule);
                                }
                            }
                        }, "29982a993de0cdedbff1c0f552b086c5"))
                        .build()
        );
    }

    /**
     * Observers can be registered only for table names given here. A new table added to the schema
     * must also be added to this list, or writes to it will never be reported.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The seven names are the tables created in createAllTables and dropped in dropAllTables. room_master_table is not
        // among them.
        return new InvalidationTracker(this, "abtest_server_db", "training_camp", "training_day", "course", "action", "reminder", "main_list_module");
    }

    // RoomDatabase requires it; empties the seven tables in one transaction.
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        // Getting the writable database may open or create the file first, which runs the callback
        // in createOpenHelper before the deletes.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes share this transaction. Either every table ends up empty, or, if
            // any statement throws, none of them changes.
            super.beginTransaction();
            // DELETE removes the rows but keeps the tables and room_master_table, so the schema
            // and its stored hash are untouched.
            _db.execSQL("DELETE FROM `abtest_server_db`");
            _db.execSQL("DELETE FROM `training_camp`");
            _db.execSQL("DELETE FROM `training_day`");
            _db.execSQL("DELETE FROM `course`");
            _db.execSQL("DELETE FROM `action`");
            _db.execSQL("DELETE FROM `reminder`");
            _db.execSQL("DELETE FROM `main_list_module`");
            // Reached only when all seven deletes succeed. Without this call, endTransaction rolls
            // the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so the transaction started above is always closed.
            super.endTransaction();
        }
    }

    /**
     * Returns the same AbTestDaoImpl on every call made on one database instance.
     */
    @Override
    public AbTestDao cacheDao() {
        // Fast path. Once the DAO exists, it is returned without taking the lock.
        if (_abTestDao != null) {
            return _abTestDao;
        } else {
            // Locks on this, the same monitor used by contentDao and reminderDao. The three
            // getters can therefore wait on each other, but only while a DAO is first being built.
            synchronized (this) {
                // Checked again under the lock, because another thread may have created the DAO
                // while this one waited. Without this check two instances could be built and one
                // of them lost.
                if (_abTestDao == null) {
                    // The DAO is given this database, so its queries run through the same open
                    // helper and transaction state that clearAllTables uses.
                    _abTestDao = new AbTestDaoImpl(this);
                }
                return _abTestDao;
            }
        }
    }

    /**
     * Built lazily once, with the same double-checked pattern as cacheDao.
     */
    @Override
    public ContentDao contentDao() {
        if (_contentDao != null) {
            return _contentDao;
        } else {
            synchronized (this) {
                if (_contentDao == null) {
                    // ContentDaoImpl receives this database, like the other DAOs.
                    _contentDao = new ContentDaoImpl(this);
                }
                return _contentDao;
            }
        }
    }

    /**
     * Built lazily once, with the same double-checked pattern as cacheDao.
     */
    @Override
    public ReminderDao reminderDao() {
        if (_reminderDao != null) {
            return _reminderDao;
        } else {
            synchronized (this) {
                if (_reminderDao == null) {
                    // ReminderDaoImpl receives this database, so reminder queries share its
                    // connection and tracker.
                    _reminderDao = new ReminderDaoImpl(this);
                }
                return _reminderDao;
            }
        }
    }

}
