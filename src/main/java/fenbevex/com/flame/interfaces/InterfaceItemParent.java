/*
 * Contract with one method that asks the implementer to show its main view.
 */
package fenbevex.com.flame.interfaces;

public interface InterfaceItemParent {
    /**
     * 显示主要面板
     */
    void showMainView();
}
