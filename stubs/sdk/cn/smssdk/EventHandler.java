package cn.smssdk;

/**
 * Stand-in for the Mob SMSSDK's event callback: SMSSDK calls afterEvent on every registered
 * handler once a request is answered (result RESULT_COMPLETE, or RESULT_ERROR with a Throwable).
 */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
