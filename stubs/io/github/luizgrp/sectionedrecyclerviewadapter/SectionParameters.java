/*
 * Plain stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
 * (SectionedRecyclerViewAdapter 1.x), a library that no package registry here serves. A small
 * replacement written from what this app's callers need.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * The layouts of a section: the item layout (required) and the header layout (optional).
 */
public class SectionParameters {

    private final int itemResourceId;
    private final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    /**
     * @return the header layout, or null when the section has no header
     */
    public Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public static class Builder {

        private final int itemResourceId;
        private Integer headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
