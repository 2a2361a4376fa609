package com.baidu.trace;

/**
 * 轨迹监听（应用的页面声明此类型）
 * 
 */
public interface OnTrackListener {
}
