package com.baidu.trace.c;

/**
 * The type of q's two unused fields.
 */
final class s {
}
