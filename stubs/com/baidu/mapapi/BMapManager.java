// Stand-in for the Baidu map SDK's BMapManager (not served by any registry): written from this app's callers only.
package com.baidu.mapapi;

public class BMapManager {

    /** 地图初始化：这个替身里的地图不需要密钥和引擎，没有要做的事 */
    public static void init() {
    }
}
