/*
 * Callback that the downloader invokes when a page fetch returns -2, meaning no document server
 * address is set.
 */
package com.ralritia;

public interface DocServerIsNull {
    /**
     * 服务器为空
     */
    public void docServerIpIsNullCallback();

}
