/*
 * Holds one row of the USER table as plain fields that UserDao reads and writes by position. The
 * full constructor takes the columns in table order, 0 id through 16 dateContent. Every field is a
 * boxed type or String, so a NULL column maps to null and a null field is written as NULL.
 */
package fenbevex.com.flame.dao;

/**
 * Entity mapped to table "USER" (greenDAO, see UserDao).
 */
public class User {

    /**
     * Primary key _id; left null for a new user, after which UserDao.updateKeyAfterInsert sets it
     * to the SQLite row id.
     */
    private Long id;
    /**
     * Stored in its own UID column and not the row key, so finding a user by uid takes a query on
     * that column.
     */
    private Long uid;
    private String uname;
    private String openId;
    private Integer sex;
    private Integer age;
    private String registerStage;
    private String province;
    private String city;
    private String plan;
    /**
     * The underscore stays in the name; UserDao maps it to the AVATAR_BIG column.
     */
    private String avatar_big;
    private String provinceString;
    private String cityString;
    private String password;
    private Integer dateMoney;
    private Integer dateWhoPay;
    private Integer dateContent;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public User() {
    }

    /**
     * The argument order must match UserDao.readEntity, which passes cursor columns 0 to 16 by
     * position; swapping two parameters of the same type here would still compile but mix up the
     * fields.
     */
    public User(Long id, Long uid, String uname, String openId, Integer sex, Integer age, String registerStage, String province, String city, String plan, String avatar_big, String provinceString, String cityString, String password, Integer dateMoney, Integer dateWhoPay, Integer dateContent) {
        this.id = id;
        this.uid = uid;
        this.uname = uname;
        this.openId = openId;
        this.sex = sex;
        this.age = age;
        this.registerStage = registerStage;
        this.province = province;
        this.city = city;
        this.plan = plan;
        this.avatar_big = avatar_big;
        this.provinceString = provinceString;
        this.cityString = cityString;
        this.password = password;
        this.dateMoney = dateMoney;
        this.dateWhoPay = dateWhoPay;
        this.dateContent = dateContent;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing the id of a stored user changes which row an update or delete targets, since
     * UserDao.getKey returns this value.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getRegisterStage() {
        return registerStage;
    }

    public void setRegisterStage(String registerStage) {
        this.registerStage = registerStage;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public void setAvatar_big(String avatar_big) {
        this.avatar_big = avatar_big;
    }

    public String getProvinceString() {
        return provinceString;
    }

    public void setProvinceString(String provinceString) {
        this.provinceString = provinceString;
    }

    public String getCityString() {
        return cityString;
    }

    public void setCityString(String cityString) {
        this.cityString = cityString;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getDateMoney() {
        return dateMoney;
    }

    public void setDateMoney(Integer dateMoney) {
        this.dateMoney = dateMoney;
    }

    public Integer getDateWhoPay() {
        return dateWhoPay;
    }

    public void setDateWhoPay(Integer dateWhoPay) {
        this.dateWhoPay = dateWhoPay;
    }

    public Integer getDateContent() {
        return dateContent;
    }

    public void setDateContent(Integer dateContent) {
        this.dateContent = dateContent;
    }
}
