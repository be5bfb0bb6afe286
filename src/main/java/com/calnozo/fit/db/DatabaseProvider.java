/*
 * Builds a Room database handle over the file fit_db and supplies the schema migrations that carry
 * an older file forward. Room runs the registered migrations in order, one version step at a time,
 * from the installed version up to the version AppDatabase declares. For example, a database at
 * version 2 with a target of 4 goes through MIGRATION_2_3 and then MIGRATION_3_4. Each migration
 * must leave tables whose columns, types, nullability and primary keys match what Room expects for
 * the entities, or opening the database fails.
 */
package com.calnozo.fit.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;

import com.calnozo.fit.SportApp;

public class DatabaseProvider {
    private AppDatabase database;

    /**
     * Each new DatabaseProvider builds its own AppDatabase instance over the same file. The
     * migrations are static fields, so they are set when the class loads, before this constructor
     * reads them, even though they are declared below it. Room opens the file lazily, so the
     * migrations run on first access rather than here.
     */
    public DatabaseProvider() {
        database = Room.databaseBuilder(SportApp.getContext(), AppDatabase.class, "fit_db")
                .addMigrations(MIGRATION_1_2,MIGRATION_2_3,MIGRATION_3_4)
                .build();
    }

    public AppDatabase getDatabase() {
        return database;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite only adds a NOT NULL column if it has a non-null default, and DEFAULT 0 gives
            // every existing action row a per_time of 0.
            database.execSQL("ALTER TABLE 'action' add 'per_time' REAL NOT NULL DEFAULT 0");//为 action 增加 per time 字段
        }
    };

    // 构建 main_list_module 表，给 training_camp、course 增加字段，并重建 training_camp、training_day、course、action 表
    private static final Migration MIGRATION_2_3 = new Migration(2,3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // order is an SQL keyword, so it is backquoted, and name is the primary key, so each
            // module name can appear at most once.
            database.execSQL("CREATE TABLE `main_list_module` (`name` TEXT NOT NULL, `order` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`name`))");

            //training_camp 添加字段
            database.execSQL("ALTER TABLE 'training_camp' add 'resource_package_url' TEXT DEFAULT ''");
            // These columns are added before the rebuild below because its INSERT ... SELECT reads
            // them from the old table; without them the SELECT fails with no such column. NOT NULL
            // DEFAULT 0 gives old rows a value that the NOT NULL column in the new table accepts.
            database.execSQL("ALTER TABLE 'training_camp' add 'resource_package_size' INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE 'training_camp' add 'module_name' TEXT");
            database.execSQL("ALTER TABLE 'training_camp' add 'hash' TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE 'training_camp' add 'days_num' TEXT DEFAULT 0");

            // SQLite's ALTER TABLE cannot change an existing column's type, nullability or the
            // primary key, so the table is recreated under a temporary name with the target
            // definition.
            database.execSQL("CREATE TABLE `training_camp_temp` (`id` TEXT NOT NULL, "
                    + "`day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, "
                    + "`banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, "
                    + "`days_num` INTEGER NOT NULL, `module_name` TEXT, `hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, `order` INTEGER NOT NULL, "
                    + "`name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Columns are named on both sides, so the copy does not depend on the old table's
            // column order; it must run before the drop, which would otherwise discard the rows.
            database.execSQL("INSERT INTO `training_camp_temp` (`id`,`day_count`,`started`,`finished_days`,`banner_url`,`cal_list`,`time_list`,`days_num`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`total_time`,`kcal`)"
                    + " SELECT `id`,`day_count`,`started`,`finished_days`,`banner_url`,`cal_list`,`time_list`,`days_num`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,`order`,`name`,`total_time`,`kcal` FROM `training_camp`");
            database.execSQL("DROP TABLE `training_camp`");
            // The rename comes after the drop because the name training_camp is taken until then.
            database.execSQL("ALTER TABLE `training_camp_temp` RENAME TO `training_camp`");

            // The composite key lets one day id exist under several camps, but not twice in the
            // same camp.
            database.execSQL("CREATE TABLE `training_day_temp` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, "
                    + "`is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`id`, `training_camp_id`))");
            database.execSQL("INSERT INTO `training_day_temp` (`id`,`training_camp_id`,`day_num`,`is_finished`,`order`,`name`,`total_time`,`kcal`)"
                    + " SELECT `id`,`training_camp_id`,`day_num`,`is_finished`,`order`,`name`,`total_time`,`kcal` FROM `training_day`");
            database.execSQL("DROP TABLE `training_day`");
            database.execSQL("ALTER TABLE `training_day_temp` RENAME TO `training_day`");

            //course 添加字段
            database.execSQL("ALTER TABLE 'course' add 'resource_package_size' INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE 'course' add 'module_name' TEXT");
            database.execSQL("ALTER TABLE 'course' add 'hash' TEXT DEFAULT ''");

            database.execSQL("CREATE TABLE `course_temp` (`id` TEXT NOT NULL, "
                    + "`parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `level_string` TEXT, `banner` TEXT, `short_introduction` TEXT, "
                    + "`long_introduction` TEXT, `equipment` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, "
                    + "`module_name` TEXT, `hash` TEXT, `resource_package_url` TEXT, `resource_package_size` INTEGER NOT NULL, "
                    + "`order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`id`, `parent_id`))");
            database.execSQL("INSERT INTO `course_temp` (`id`,`parent_id`,`version`,`level_string`,`banner`,`short_introduction`,`long_introduction`,"
                    + "`equipment`,`finish_count`,`train_duration`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,"
                    + "`order`,`name`,`total_time`,`kcal`)"
                    + " SELECT `id`,`parent_id`,`version`,`level_string`,`banner`,`short_introduction`,`long_introduction`,"
                    + "`equipment`,`finish_count`,`train_duration`,`module_name`,`hash`,`resource_package_url`,`resource_package_size`,"
                    + "`order`,`name`,`total_time`,`kcal` FROM `course`");
            database.execSQL("DROP TABLE `course`");
            database.execSQL("ALTER TABLE `course_temp` RENAME TO `course`");

            // Keyed on id, parent_id and order, so one action may repeat within a parent at
            // different positions.
            database.execSQL("CREATE TABLE `action_temp` (`id` TEXT NOT NULL, "
                    + "`parent_id` TEXT NOT NULL, `course_id` TEXT, `prepare_time` INTEGER NOT NULL, `youtube_url` TEXT, "
                    + "`video_url` TEXT, `preview_url` TEXT, `is_symmetry` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, "
                    + "`speech_point` TEXT, `introduction` TEXT, `speech_words` TEXT, `per_time` REAL NOT NULL, "
                    + "`order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`id`, `parent_id`, `order`))");
            database.execSQL("DROP TABLE `action`");
            database.execSQL("ALTER TABLE `action_temp` RENAME TO `action`");
        }
    };

    // 给 action、training_day、training_camp、course 增加 language 字段，action 另加 english_name、english_speech_words 字段
    private static final Migration MIGRATION_3_4 = new Migration(3,4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get 'en' as their language and an empty string in the English fields;
            // these columns have no NOT NULL, so a NULL written later is accepted.
            database.execSQL("ALTER TABLE 'action' add 'language' TEXT DEFAULT 'en'");
            database.execSQL("ALTER TABLE 'action' add 'english_name' TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE 'action' add 'english_speech_words' TEXT DEFAULT ''");

            database.execSQL("ALTER TABLE 'training_day' add 'language' TEXT DEFAULT 'en'");
            database.execSQL("ALTER TABLE 'training_camp' add 'language' TEXT DEFAULT 'en'");
            database.execSQL("ALTER TABLE 'course' add 'language' TEXT DEFAULT 'en'");
        }
    };
}
