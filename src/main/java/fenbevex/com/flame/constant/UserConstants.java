package fenbevex.com.flame.constant;

public class UserConstants {
    /** No user: uid -1, as the screens check it. */
    public static final long NULL_UID = -1L;
    /** Stands in for the own uid in the debug tools when no user is loaded. */
    public static final long TEST_MY_UID = 0L;
}
