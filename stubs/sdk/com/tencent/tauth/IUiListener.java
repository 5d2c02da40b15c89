package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's result listener: sign-in and user-info answers arrive here on the
 * main thread.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
