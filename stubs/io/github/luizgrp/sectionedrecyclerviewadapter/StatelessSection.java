/*
 * Plain stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
 * (SectionedRecyclerViewAdapter 1.x), a library that no package registry here serves. A small
 * replacement written from what this app's callers need.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header followed by
 * getContentItemsTotal() items. A hidden section takes no positions in the adapter.
 */
public abstract class StatelessSection {

    private final int itemResourceId;
    private final Integer headerResourceId;
    private final boolean hasHeader;
    private boolean visible = true;

    public StatelessSection(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.getItemResourceId();
        this.headerResourceId = sectionParameters.getHeaderResourceId();
        this.hasHeader = headerResourceId != null;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Shows or hides the whole section. The adapter must be notified afterwards.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return header (if any) plus items
     */
    public final int getSectionItemsTotal() {
        return (hasHeader ? 1 : 0) + getContentItemsTotal();
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * @param position the item's index inside this section, not counting the header
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Default header holder: a plain holder over the inflated header view.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Default header binding: nothing to bind.
     */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
