/*
 * Stores and reads chat rows in the local SQLite database chat.db through xUtils. Every method
 * gets its DbManager from getDbManager, which resolves the one static daoConfig through x.getDb.
 * Database errors are printed and swallowed, so callers get null or an empty list rather than an
 * exception.
 */
package com.lanvirio.guoyin.db;

import android.database.Cursor;

import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ChatDB {
    static DbManager.DaoConfig daoConfig =
            new DbManager.DaoConfig()
                    .setDbName("chat.db")
                    .setDbVersion(1) // 数据库版本
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // Write-ahead logging is turned on each time the database opens, which
                            // lets SQLite readers proceed while a write is in progress.
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    });

    public static DbManager getDbManager() throws DbException {
        return x.getDb(daoConfig);
    }

    public static void save(ChatHubEntity data) {
        try {
            getDbManager().save(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<ChatHubEntity> getChats(String SendTime) {
        try {
            // Returns up to 20 rows whose SendTime is below the given value, newest first (true
            // requests descending order). Passing the SendTime of the oldest row already shown
            // yields the next older page. Returns null if the query throws.
            return getDbManager().selector(ChatHubEntity.class).where("SendTime", "<", SendTime).orderBy("SendTime", true).limit(20).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ChatHubEntity> getChats() {
        try {
            // Returns up to 20 rows with no ordering, so SQLite decides which rows come back;
            // returns null on failure.
            return getDbManager().selector(ChatHubEntity.class).limit(20).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ChatHubEntity> getChatsGroupById() {
        List<ChatHubEntity> lists = new ArrayList<>();
        try {
            // Grouping by SendId gives one row per sender, and SQLite picks which row of each
            // group fills the other columns. The order by then sorts those rows, latest SendTime
            // first. The column names read below must match the Chats table.
            Cursor cursor = getDbManager().execQuery("select * from Chats group by SendId order by SendTime Desc");
            ChatHubEntity data;
            while (cursor.moveToNext()) {
                data = new ChatHubEntity();
                data.SendGuid = cursor.getString(cursor.getColumnIndex("SendGuid"));
                data.id = cursor.getInt(cursor.getColumnIndex("id"));
                data.SendName = cursor.getString(cursor.getColumnIndex("SendName"));
                data.SendHend = cursor.getString(cursor.getColumnIndex("SendHend"));
                data.SendId = cursor.getString(cursor.getColumnIndex("SendId"));
                data.SendTime = cursor.getString(cursor.getColumnIndex("SendTime"));
                data.info = cursor.getString(cursor.getColumnIndex("info"));
                data.infoGuid = cursor.getString(cursor.getColumnIndex("infoGuid"));
                data.LookGuid = cursor.getString(cursor.getColumnIndex("LookGuid"));
                data.LookHend = cursor.getString(cursor.getColumnIndex("LookHend"));
                data.LookId = cursor.getString(cursor.getColumnIndex("LookId"));
                data.LookName = cursor.getString(cursor.getColumnIndex("LookName"));
                lists.add(data);
            }
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns an empty list, not null, when the query fails.
        return lists;
    }
}
