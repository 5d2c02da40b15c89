/*
 * Maps User objects to the USER table for greenDAO. createTable and dropTable issue the DDL, and
 * bindValues writes an entity into a prepared statement. The two readEntity methods build or
 * refill a User from a cursor row, and the key methods tie the entity's id to the _id column.
 * Column order is the contract: the Properties ordinals, the CREATE TABLE columns, the 1-based
 * bind indices and the 0-based cursor offsets all follow one order, id first and dateContent last.
 * Adding a column means changing all four together, and raising DaoMaster's schema version so
 * existing databases are rebuilt.
 */
package fenbevex.com.flame.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER": the signed-in account, looked up by OpenId or Uid.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 match the cursor offsets in readEntity; the true argument marks Id as
         * the primary key, whose column is _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Uname = new Property(2, String.class, "uname", false, "UNAME");
        /**
         * OpenId and Uid serve as query conditions, for example
         * queryBuilder().where(Properties.OpenId.eq(value)).
         */
        public final static Property OpenId = new Property(3, String.class, "openId", false, "OPEN_ID");
        public final static Property Sex = new Property(4, Integer.class, "sex", false, "SEX");
        public final static Property Age = new Property(5, Integer.class, "age", false, "AGE");
        public final static Property RegisterStage = new Property(6, String.class, "registerStage", false, "REGISTER_STAGE");
        public final static Property Province = new Property(7, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        public final static Property Plan = new Property(9, String.class, "plan", false, "PLAN");
        public final static Property Avatar_big = new Property(10, String.class, "avatar_big", false, "AVATAR_BIG");
        public final static Property ProvinceString = new Property(11, String.class, "provinceString", false, "PROVINCE_STRING");
        public final static Property CityString = new Property(12, String.class, "cityString", false, "CITY_STRING");
        public final static Property Password = new Property(13, String.class, "password", false, "PASSWORD");
        public final static Property DateMoney = new Property(14, Integer.class, "dateMoney", false, "DATE_MONEY");
        public final static Property DateWhoPay = new Property(15, Integer.class, "dateWhoPay", false, "DATE_WHO_PAY");
        public final static Property DateContent = new Property(16, Integer.class, "dateContent", false, "DATE_CONTENT");
    }

    /**
     * Form without a session; DaoSession uses the two-argument constructor.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "USER", so running
        // it on an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are quoted; _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and
        // assigns one when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER ," + // 1: uid
                "\"UNAME\" TEXT ," + // 2: uname
                "\"OPEN_ID\" TEXT ," + // 3: openId
                "\"SEX\" INTEGER ," + // 4: sex
                "\"AGE\" INTEGER ," + // 5: age
                "\"REGISTER_STAGE\" TEXT ," + // 6: registerStage
                "\"PROVINCE\" TEXT ," + // 7: province
                "\"CITY\" TEXT ," + // 8: city
                "\"PLAN\" TEXT ," + // 9: plan
                "\"AVATAR_BIG\" TEXT ," + // 10: avatar_big
                "\"PROVINCE_STRING\" TEXT ," + // 11: provinceString
                "\"CITY_STRING\" TEXT ," + // 12: cityString
                "\"PASSWORD\" TEXT ," + // 13: password
                "\"DATE_MONEY\" INTEGER ," + // 14: dateMoney
                "\"DATE_WHO_PAY\" INTEGER ," + // 15: dateWhoPay
                "\"DATE_CONTENT\" INTEGER);"); // 16: dateContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; DaoMaster's
        // upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused, so clearing comes first: a field that is null now must not keep
        // the value bound for the previous entity, and a parameter left unbound is written as
        // NULL.
        stmt.clearBindings();

        // Bind indices are 1-based, one above the column ordinal: id binds at 1 and dateContent at
        // 17. A null id is left unbound, so SQLite assigns a new _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(3, uname);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(4, openId);
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            // Integer fields are bound through bindLong; the columns are INTEGER either way.
            stmt.bindLong(5, sex);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(6, age);
        }

        String registerStage = entity.getRegisterStage();
        if (registerStage != null) {
            stmt.bindString(7, registerStage);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(8, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }

        String plan = entity.getPlan();
        if (plan != null) {
            stmt.bindString(10, plan);
        }

        String avatar_big = entity.getAvatar_big();
        if (avatar_big != null) {
            stmt.bindString(11, avatar_big);
        }

        String provinceString = entity.getProvinceString();
        if (provinceString != null) {
            stmt.bindString(12, provinceString);
        }

        String cityString = entity.getCityString();
        if (cityString != null) {
            stmt.bindString(13, cityString);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(14, password);
        }

        Integer dateMoney = entity.getDateMoney();
        if (dateMoney != null) {
            stmt.bindLong(15, dateMoney);
        }

        Integer dateWhoPay = entity.getDateWhoPay();
        if (dateWhoPay != null) {
            stmt.bindLong(16, dateWhoPay);
        }

        Integer dateContent = entity.getDateContent();
        if (dateContent != null) {
            stmt.bindLong(17, dateContent);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected User readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getInt, getLong and getString are not
        // relied on to give null, and the test is what keeps a NULL column as null in the entity.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // openId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // age
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // registerStage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // province
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // plan
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatar_big
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // provinceString
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cityString
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // password
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // dateMoney
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // dateWhoPay
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // dateContent
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place, with the same offsets and null handling as the
        // constructor form; every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOpenId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRegisterStage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProvince(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlan(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatar_big(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProvinceString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCityString(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPassword(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDateMoney(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setDateWhoPay(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setDateContent(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // After an insert, the new SQLite row id is written back into the entity, so a user
        // inserted with a null id comes out with its key set; the same value is returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(User entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update a stored User in place; the entity has a setter for every
        // column.
        return true;
    }

}
