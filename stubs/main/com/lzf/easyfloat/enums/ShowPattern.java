package com.lzf.easyfloat.enums;

/**
 * A small stand-in for the floating-window library, written from its callers: when the window
 * shows. ALL_TIME keeps it up while the app is in front and behind.
 */
public enum ShowPattern {
    ALL_TIME
}
