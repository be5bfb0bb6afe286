package com.calnozo.fit.db;

import android.arch.persistence.room.RoomDatabase;

import com.calnozo.fit.db.dao.AbTestDao;
import com.calnozo.fit.db.dao.ContentDao;
import com.calnozo.fit.db.dao.ReminderDao;

/**
 * The app's Room database "fit_db". Room loads the hand-written AppDatabase_Impl beside it by
 * name, so this class carries no @Database annotation.
 */
public abstract class AppDatabase extends RoomDatabase {

    // 训练营、课程、训练日、动作和主列表模块
    public abstract ContentDao contentDao();

    // 提醒
    public abstract ReminderDao reminderDao();

    // AB 测试和远程配置缓存
    public abstract AbTestDao cacheDao();
}
