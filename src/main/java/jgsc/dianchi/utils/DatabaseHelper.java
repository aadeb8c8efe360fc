/*
 * Creates region.db through OrmLite's open helper. The first time the database is made, it builds
 * table region with raw SQL and inserts one row for each line of the raw resource. Each line is
 * split on commas, and the first and third fields are parsed as integers. A read failure becomes
 * an unchecked exception, so onCreate does not return normally.
 */
package jgsc.dianchi.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jgsc.dianchi.R;

/**
 * The region database. On create it makes the table region and fills it from res/raw/region, one
 * "ADDRESSID,regionName,pid" row a line.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "region.db";
    /**
     * Raising this makes the helper call onUpgrade for an existing database instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        database.execSQL("CREATE TABLE region (ADDRESSID INTEGER, regionName TEXT, pid INTEGER)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.region), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] row = line.split(",");
                // Values go in as bound arguments, so a quote in a name does not end the SQL
                // string.
                database.execSQL("INSERT INTO region (ADDRESSID, regionName, pid) VALUES (?, ?, ?)",
                        new Object[]{Integer.valueOf(row[0]), row[1], Integer.valueOf(row[2])});
            }
        } catch (IOException e) {
            throw new IllegalStateException("region data unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
    }
}
