package fenbevex.com.flame.datatest;

/**
 * Avatar pictures of the test users the debug tools create (UserModel.genarateTestUser): testImg
 * for women, testImgMale for men, picked by the user's index. They are served by the app's own
 * server, whose base address is the same setting URLS reads (flame.server, by default this
 * machine).
 */
public class TestCardData {
    public static final String[] testImg = {
            img("woman_0.jpg"),
            img("woman_1.jpg"),
            img("woman_2.jpg"),
            img("woman_3.jpg"),
            img("woman_4.jpg"),
    };

    public static final String[] testImgMale = {
            img("man_0.jpg"),
            img("man_1.jpg"),
            img("man_2.jpg"),
            img("man_3.jpg"),
            img("man_4.jpg"),
    };

    private static String img(String name) {
        return System.getProperty("flame.server", "http://127.0.0.1:8080") + "/test/" + name;
    }
}
