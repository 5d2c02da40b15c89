package fenbevex.com.flame.model.chat;

/**
 * One face picture of the chat keyboard: name is its drawable name, path the picture sent as a
 * face message.
 */
public class Faceicon {
    private String name;
    private String path;

    public Faceicon(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
