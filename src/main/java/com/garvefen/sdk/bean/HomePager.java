/*
 * Immutable holder of x and y coordinates, a left-side flag and a menu size; the three-argument
 * constructor delegates with a menu size of 0.
 */
package com.garvefen.sdk.bean;

/**
 * 悬浮球位置
 */
public class HomePager {
    private int menu_size;
    private int x;
    private int y;
    private boolean is_left;

    public HomePager(int x, int y, boolean isLeft) {
        this(0, x, y, isLeft);
    }

    public HomePager(int menuSize, int x, int y, boolean isLeft) {
        this.menu_size = menuSize;
        this.x = x;
        this.y = y;
        this.is_left = isLeft;
    }

    public int getMenu_size() {
        return menu_size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isIs_left() {
        return is_left;
    }
}
