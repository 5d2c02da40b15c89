/*
 * Holds one action string, fixed at construction and only read afterwards.
 */
package fenbevex.com.flame.model;

public class MenuModel {
    private String action;


    public MenuModel(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
