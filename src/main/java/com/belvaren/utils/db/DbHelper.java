package com.belvaren.utils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * Gives the app's local database: favourites, channels, search history and the subject cache.
 */
public class DbHelper {

    private static final String DB_NAME = "belvaren.db";

    private Context context;
    private DbUtils dbUtils;

    public DbHelper(Context context) {
        this.context = context;
    }

    public DbUtils getCollectionDBUitls() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context, DB_NAME);
        }
        return dbUtils;
    }
}
