/*
 * Opens the "flame-db" database through the DAO layer's DevOpenHelper and creates one DaoSession
 * from it. It passes the session and database to UserTableUtil and exposes both through getters.
 */
package fenbevex.com.flame.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fenbevex.com.flame.dao.DaoMaster;
import fenbevex.com.flame.dao.DaoSession;

public class DbUtil {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    public UserTableUtil userTableUtil;

    public DbUtil(Context context){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "flame-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // Each new DbUtil replaces UserTableUtil's static DAO and database.
        userTableUtil=UserTableUtil.getInstanse(daoSession, db);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
