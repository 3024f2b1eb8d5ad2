package com.lanvolio.launcher.interfaces;

/**
 * A row of the start menu app list: either a letter header or an app.
 */
public interface Item {

    boolean isSection();
}
