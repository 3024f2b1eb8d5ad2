package com.lanvolio.launcher.model;

import com.lanvolio.launcher.interfaces.Item;

/**
 * Letter header of the start menu app list.
 */
public class SectionItem implements Item {

    private char alphabet;

    public SectionItem(char alphabet) {
        this.alphabet = alphabet;
    }

    public char getAlphabet() {
        return alphabet;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
