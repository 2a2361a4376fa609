package com.baidu.trace.c;

/**
 * The type of TraceLog's two unused fields.
 */
final class s {
}
