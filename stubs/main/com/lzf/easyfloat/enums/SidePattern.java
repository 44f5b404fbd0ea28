package com.lzf.easyfloat.enums;

/**
 * A small stand-in for the floating-window library, written from its callers: the side the window
 * sticks to. RESULT_SIDE is the nearer side where a drag ends.
 */
public enum SidePattern {
    RESULT_SIDE
}
