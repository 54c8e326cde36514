package com.lanvirio.guoyin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvirio.guoyin.ui.entity.KLineEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * K-line bars cached for one market and one period. Each pair has its own database file (table
 * KLine of KLineEntity) in the cache folder "DataBase", whose size My Center shows and clears.
 */
public class KChartDB {

    private DbManager.DaoConfig daoConfig;

    public KChartDB(String marketType, String lineType) {
        daoConfig = new DbManager.DaoConfig()
                .setDbDir(new File(x.app().getCacheDir(), "DataBase"))
                .setDbName("kline_" + marketType + "_" + lineType + ".db")
                .setDbVersion(1);
    }

    private DbManager getDbManager() throws DbException {
        DbManager db = x.getDb(daoConfig);
        // After the cache was cleared the open handle points at a deleted file, so it is reopened.
        if (!new File(daoConfig.getDbDir(), daoConfig.getDbName()).exists()) {
            try {
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            db = x.getDb(daoConfig);
        }
        return db;
    }

    /**
     * Bars whose datetime lies between start and end (both included), oldest first; empty when
     * nothing is cached.
     */
    public List<KLineEntity> getKs(String start, String end) {
        List<KLineEntity> list = new ArrayList<>();
        try {
            DbManager db = getDbManager();
            TableEntity<KLineEntity> table = db.getTable(KLineEntity.class);
            if (!table.tableIsExists()) {
                return list;
            }
            SqlInfo sql = new SqlInfo("SELECT * FROM KLine WHERE datetime >= ? AND datetime <= ? ORDER BY datetime");
            sql.addBindArg(new KeyValue("start", start));
            sql.addBindArg(new KeyValue("end", end));
            Cursor cursor = db.execQuery(sql);
            try {
                Map<String, ColumnEntity> columns = table.getColumnMap();
                while (cursor.moveToNext()) {
                    KLineEntity k = table.createEntity();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        ColumnEntity column = columns.get(cursor.getColumnName(i));
                        if (column != null) {
                            column.setValueFromCursor(k, cursor, i);
                        }
                    }
                    list.add(k);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores the bars; a bar whose datetime is already stored replaces the stored one, so no
     * datetime is kept twice.
     */
    public void save(List<KLineEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<String, KLineEntity> bars = new LinkedHashMap<>();
        for (KLineEntity k : list) {
            if (k.datetime != null) {
                bars.put(k.datetime, k);
            }
        }
        try {
            DbManager db = getDbManager();
            db.getTable(KLineEntity.class).createTableIfNotExists();
            SQLiteDatabase database = db.getDatabase();
            database.beginTransaction();
            try {
                for (String datetime : bars.keySet()) {
                    SqlInfo sql = new SqlInfo("DELETE FROM KLine WHERE datetime = ?");
                    sql.addBindArg(new KeyValue("datetime", datetime));
                    db.executeUpdateDelete(sql);
                }
                db.save(new ArrayList<>(bars.values()));
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
