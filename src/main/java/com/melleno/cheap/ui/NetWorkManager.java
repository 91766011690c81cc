/*
 * Holds network state in one eagerly created, process-wide instance. wifi starts true and no
 * method here changes it, so isWifi returns true.
 */
package com.melleno.cheap.ui;

public class NetWorkManager {
    private static NetWorkManager instance = new NetWorkManager();
    private String networkType;
    private boolean wifi = true;

    public static NetWorkManager getInstance() {
        return instance;
    }
    private NetWorkManager() {}

    public String getNetworkType() {
        return networkType;
    }

    public boolean isWifi() {
        return wifi;
    }
}
