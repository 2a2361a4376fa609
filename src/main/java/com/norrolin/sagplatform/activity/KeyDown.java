/*
 * Declares one no-argument callback, OnkeyDown, for implementers to supply.
 */
package com.norrolin.sagplatform.activity;

public interface KeyDown {
    void OnkeyDown();
}
