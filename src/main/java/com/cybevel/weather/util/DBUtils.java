/*
 * Copies the prepared citys.db from assets to the path getDatabasePath gives, creating the parent
 * folder first. The name matches CityDBHelper's, so that helper then opens the copied file.
 */
package com.cybevel.weather.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库工具类
 */

public class DBUtils {

    private static final String CITY_DB_NAME = "citys.db";

    /**
     * 将 assets 中的初始城市数据库复制到应用的数据库目录，已有文件会被覆盖
     * @param context
     * @throws IOException
     */
    public static void importInitDatabase(Context context) throws IOException {
        File dbFile = context.getDatabasePath(CITY_DB_NAME);
        // 首次运行时 databases 目录可能还不存在
        File dbDir = dbFile.getParentFile();
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        InputStream is = context.getAssets().open(CITY_DB_NAME);
        try {
            // Opened only after the asset has opened, so a missing asset throws before any file is
            // created or truncated.
            OutputStream os = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when reading
                // or writing throws.
                os.close();
            }
        } finally {
            is.close();
        }
    }
}
