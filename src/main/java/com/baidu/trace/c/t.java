package com.baidu.trace.c;

/**
 * 日志级别
 */
enum t {
	DEBUG, INFO, WARNING, ERROR
}
