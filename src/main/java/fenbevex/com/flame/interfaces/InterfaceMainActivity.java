/*
 * Gives callers the implementer's dialog helper and socket helper objects.
 */
package fenbevex.com.flame.interfaces;

import fenbevex.com.flame.util.DialogUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;

public interface InterfaceMainActivity {
    DialogUtil getDialogUtil();
    SocketHelpUtil getSocketHelpUtil();
}
