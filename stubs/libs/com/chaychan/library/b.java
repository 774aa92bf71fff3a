package com.chaychan.library;

/**
 * Stand-in for chaychan BottomBarLayout's obfuscated com.chaychan.library.b
 * (BottomBarLayout.OnItemSelectedListener): a(item, previousPosition, currentPosition).
 */
public interface b {
    void a(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
}
