/*
 * Callback pair reporting either a typed success result or a failure message.
 */
package com.tordarel.idoto.listener;

import org.jetbrains.annotations.NotNull;

public interface ICallbackListener<T> {
    void onRespSuccess(@NotNull T t);

    void onRespFailed(@NotNull String error);
}
