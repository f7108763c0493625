/*
 * Single no-argument callback, so it carries no data about what changed.
 */
package com.tordarel.idoto.listener;

public interface IUpdateListener {
    void updateListener();
}
