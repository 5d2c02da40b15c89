/*
 * Gives user-table access through static fields that getInstanse fills from a DaoSession, so
 * getInstanse must run before any query. insertOrReplace keeps at most one row per openId by
 * deleting an existing match before inserting.
 */
package fenbevex.com.flame.util.db;

import android.database.sqlite.SQLiteDatabase;

import fenbevex.com.flame.dao.DaoSession;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.dao.UserDao;

public class UserTableUtil {
    private static UserDao userDao;
    private static UserTableUtil instanse;
    private static SQLiteDatabase db;
    private UserTableUtil(){
    }
    public static UserTableUtil getInstanse( DaoSession daoSession, SQLiteDatabase dbInstanse){
        userDao=daoSession.getUserDao();
        db=dbInstanse;
        // A new instance is created on every call, while the shared state stays in the static
        // fields.
        instanse=new UserTableUtil();
        return instanse;
    }
    //根据openId插入或者更新数据
    public long insertOrReplace(final User user){
        String openID=user.getOpenId();
        //用openId保持用户唯一
        User queryUser= queryByOpenId(openID);
        if(queryUser!=null){
            // Deleting the old row by its id ensures the insert below never leaves two rows with
            // the same openId.
            deleteById(queryUser.getId());
        }
        userDao.insertOrReplace(user);
        // Returns the id held by the entity after the DAO has inserted it.
        return user.getId();
    }

    public void deleteById(final long userId){
        userDao.deleteByKey(userId);
    }
    //根据OpenID获取用户
    public User queryByOpenId(final String openId){
        // unique() yields null when no row matches, and the uniqueness kept by insertOrReplace
        // avoids a multiple-result error.
        return userDao.queryBuilder().where(UserDao.Properties.OpenId.eq(openId)).unique();
    }
    //根据UID获取用户
    public User queryByUId(final long uID){
        return userDao.queryBuilder().where(UserDao.Properties.Uid.eq(uID)).unique();
    }

}
