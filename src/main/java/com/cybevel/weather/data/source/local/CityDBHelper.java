/*
 * Opens citys.db through SQLiteOpenHelper. When DBUtils has already copied the prepared file, its
 * version matches and neither callback runs; otherwise onCreate makes an empty citys table.
 */
package com.cybevel.weather.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市数据库，citys.db 由 DBUtils 从 assets 复制而来
 */

public class CityDBHelper extends SQLiteOpenHelper {

    /**
     * Must equal DBUtils.CITY_DB_NAME, or this helper opens a different file from the one the
     * import writes.
     */
    private static final String DB_NAME = "citys.db";
    // 与 assets/citys.db 的 user_version 相同，打开复制来的数据库时不会再执行 onCreate
    private static final int DB_VERSION = 1;

    private static final String CREATE_CITYS = "create table citys ("
            + "pro_id text, pro_name text, pro_pyname text, pro_shortpy text, "
            + "city_name text, city_pyname text, city_shortpy text, city_id text)";

    public CityDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 只在数据库没有从 assets 复制时执行，建立空的citys表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CITYS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本1，无需升级
    }
}
