/*
 * Four log levels in ordinal order from DEBUG to ERROR, visible only inside this package.
 */
package com.baidu.trace.c;

/**
 * 日志级别
 */
enum LogLevel {
	DEBUG, INFO, WARNING, ERROR
}
