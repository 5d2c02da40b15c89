package fenbevex.com.flame.base;

/**
 * An int used as a set of bit flags: add sets the flag's bits, subtract clears them and have
 * tells whether all of them are set. For example, 6 holds the flags 2 and 4.
 */
public class BaseBitModel {

    private int mark;

    public BaseBitModel() {
    }

    public BaseBitModel(int mark) {
        this.mark = mark;
    }

    public int add(int flag) {
        mark |= flag;
        return mark;
    }

    public boolean have(int flag) {
        return (mark & flag) == flag;
    }

    public int subtract(int flag) {
        mark &= ~flag;
        return mark;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
