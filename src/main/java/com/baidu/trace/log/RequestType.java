/*
 * Gateway request kinds; RequestTimer.record stores the last one sent.
 */
package com.baidu.trace.log;

/**
 * 网关请求类型
 * 
 */
public enum RequestType {
	CONNECT, ENTER
}
