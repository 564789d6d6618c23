/*
 * Opens SQLite databases by name and caches one handle per name. Before the first open, the file
 * at a given filesystem path is copied into the app's database directory. A preferences flag
 * records each successful copy. closeDatabase() closes a handle and removes it from the cache, so
 * the next openDatabase() for that name copies the file again.
 */
package com.melvitix.jsnx.book.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.melvitix.mobile.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetDatabaseManager {
    private static String logTag = "AssetsDatabase";
    /**
     * Filled in with the package name to give the directory under the app's data folder.
     */
    private static String databaseDirFormat = "/data/data/%s/database";

    private Context context;
    /**
     * Open handles by database name. Only successfully opened databases are added.
     */
    private Map<String, SQLiteDatabase> databases;

    private static AssetDatabaseManager instance;

    /** Keeps the application context; MyApp creates the one manager into GlobalState.databaseManager. */
    public AssetDatabaseManager(Context context) {
        this.context = context;
        this.databases = new HashMap<>();
    }

    public SQLiteDatabase openDatabase(String dbName,String dbPath) {

        // A cached handle is returned without any file checks, and dbPath is ignored.
        if (databases.get(dbName) != null) {
            Logger.logInfo(logTag, String.format("Return a database copy of %s", dbName));
            return databases.get(dbName);
        }

        // Without a context there is no path or preferences to work with, so null is returned.
        if (context == null)
            return null;

        Logger.logInfo(logTag, String.format("Create database %s",dbName));

        String databaseDir = getDatabaseDir();
        String databaseFilePath = getDatabasePath(dbName);

        File f = new File(databaseFilePath);
        // Any existing copy is deleted. Once the delete succeeds, !f.exists() below is true and
        // the file is copied again. The preference flag matters only if the delete fails.
        if (f.exists())
            f.delete();
        // The preferences file is named after the class's toString(), and it stores one boolean
        // per database name.
        SharedPreferences preferences = context.getSharedPreferences(AssetDatabaseManager.class.toString(), Context.MODE_PRIVATE);

        if (preferences.getBoolean(dbName, false) == false || !f.exists()) {
            f = new File(databaseDir);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    Logger.logInfo(logTag, "Create \"" + databaseDir + "\" fail!");
                    return null;
                }
            }
            if (!copyAssetDatabase(dbName,databaseFilePath,dbPath)) {
                Logger.logInfo(logTag, String.format("Copy %s to %s fail!", dbName,databaseFilePath));
                return null;
            }
            else {
                // The flag is set only after the copy returns true.
                preferences.edit().putBoolean(dbName, true).commit();
            }
        }

        SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (database != null) {
            databases.put(dbName, database);
        }

        return database;
    }

    private String getDatabaseDir() {
        return String.format(databaseDirFormat, context.getApplicationInfo().packageName);
    }

    private String getDatabasePath(String dbName) {
        return getDatabaseDir() + "/" + dbName;
    }

    private boolean copyAssetDatabase(String dbName, String toPath, String dbPath) {
        Logger.logInfo(logTag, "Copy " + dbName + " to "+toPath);
        // dbPath 为要拷贝的源文件路径, toPath 为目标路径
        InputStream is = null;
        OutputStream os = null;
        try {
            context.getAssets();
            File file = new File(dbPath);
            // A missing source file gives false, so openDatabase() returns null.
            if(file.exists() == false){
                return false;
            }
            is = new FileInputStream(dbPath);
            os = new FileOutputStream(toPath);
            byte[] buf = new byte[1024];
            int bytes = 0;
            // Copies in 1 KB chunks until read() returns -1 at end of file.
            while ((bytes = is.read(buf)) > 0) {
                os.write(buf, 0, bytes);
            }
            is.close();
            os.close();

            return true;

        }catch (Exception e){
            e.printStackTrace();
            try{
                if(is != null){
                    is.close();
                }
                if(os != null){
                    os.close();
                }

            }catch (Exception ee){
                ee.printStackTrace();
            }

        }
        return false;
    }



    public boolean closeDatabase(String dbName) {
        // Returns false for a name that was never opened or was already closed.
        if (databases.get(dbName) != null) {
            SQLiteDatabase database = databases.get(dbName);
            database.close();
            databases.remove(dbName);
        } else {
            return false;
        }

        return true;
    }
}
