/*
 * Plain stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
 * (SectionedRecyclerViewAdapter 1.x), a library that no package registry here serves. A small
 * replacement written from what this app's callers need.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A RecyclerView adapter made of sections, shown in the order they were added. Each section gets
 * its own pair of view types (header, item), so holders are never shared between sections.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Returned by getSectionItemViewType for a section header. */
    public static final int VIEW_TYPE_HEADER = 0;
    /** Returned by getSectionItemViewType for a section item. */
    public static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_QTY = 2;

    private final LinkedHashMap<String, StatelessSection> sections = new LinkedHashMap<>();
    /** First view type of each section, keyed by tag. */
    private final HashMap<String, Integer> sectionViewTypes = new HashMap<>();
    /** Never reused, so a recycled holder of a removed section is never bound to another one. */
    private int nextViewType = 0;

    /**
     * Adds a section under a generated tag.
     *
     * @return the tag
     */
    public String addSection(StatelessSection section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /**
     * Adds a section at the end. A section with the same tag is replaced.
     */
    public void addSection(String tag, StatelessSection section) {
        sections.put(tag, section);
        sectionViewTypes.put(tag, nextViewType);
        nextViewType += VIEW_TYPE_QTY;
    }

    public StatelessSection getSection(String tag) {
        return sections.get(tag);
    }

    public void removeAllSections() {
        sections.clear();
        sectionViewTypes.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections.values()) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Map.Entry<String, StatelessSection> entry : sections.entrySet()) {
            StatelessSection section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int base = sectionViewTypes.get(entry.getKey());
                if (section.hasHeader() && position == start) {
                    return base + VIEW_TYPE_HEADER;
                }
                return base + VIEW_TYPE_ITEM;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * @return VIEW_TYPE_HEADER or VIEW_TYPE_ITEM for the given adapter position (useful for a
     * GridLayoutManager span size lookup)
     */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int base = viewType - viewType % VIEW_TYPE_QTY;
        for (Map.Entry<String, Integer> entry : sectionViewTypes.entrySet()) {
            if (entry.getValue() == base) {
                StatelessSection section = sections.get(entry.getKey());
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                if (viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER) {
                    View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
                    return section.getHeaderViewHolder(view);
                }
                View view = inflater.inflate(section.getItemResourceId(), parent, false);
                return section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("Invalid view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                if (section.hasHeader()) {
                    if (position == start) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    section.onBindItemViewHolder(holder, position - start - 1);
                } else {
                    section.onBindItemViewHolder(holder, position - start);
                }
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * @return the item's index inside its section, not counting the header; -1 for a header
     */
    public int getSectionPosition(int position) {
        int start = 0;
        for (StatelessSection section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                return position - start - (section.hasHeader() ? 1 : 0);
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
