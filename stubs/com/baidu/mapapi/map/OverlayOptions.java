// Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): the common type of the overlay options. Written from this app's callers only.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
