/*
 * Holds a title string and an int drawable value, both set by the constructor and publicly
 * mutable.
 */
package com.rendador.makemenotify.Models;

public class DrawerItem {
    public String title;
    public int drawable;

    public DrawerItem(String title, int drawable) {
        this.title = title;
        this.drawable = drawable;
    }
}
