/*
 * Holds three optional integer lists (flags, tags, ranks) plus a label and an untyped payload; a
 * list stays null until a constructor or an add method supplies one. The add methods create their
 * list on first use, and hasFlags and hasRanks treat a leading -1 as an empty list.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Class used to hold tag, flag, and rank sets */
public class TagSet {
    public List<Integer> flags;
    public List<Integer> tags;
    public List<Integer> ranks;
    public String label;
    private Object payload;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public TagSet() {
    }

    /**
     * Copies each non-null list into a fresh ArrayList, so adding to the copy leaves the source
     * unchanged; null lists stay null, while the label and payload references are shared.
     */
    public TagSet(@NonNull TagSet other) {
        if (other.tags != null) {
            tags = new ArrayList<>();
            for (int i : other.tags) tags.add(i);
        }
        if (other.flags != null) {
            flags = new ArrayList<>();
            for (int i : other.flags) flags.add(i);
        }
        if (other.ranks != null) {
            ranks = new ArrayList<>();
            for (int i : other.ranks) ranks.add(i);
        }
        this.label = other.label;
        this.payload = other.getPayload();
    }

    /**
     * Constructor for tag set
     *
     * @param tags      The tag set
     * @param flags     The flag set
     * @param ranks     The rank set
     * @param extraData Extra data as string
     */
    public TagSet(List<Integer> tags, List<Integer> flags, List<Integer> ranks, String extraData) {
        // The given lists are kept by reference, so later addTag, addFlag or addRank calls change
        // the caller's lists too.
        this.tags = tags;
        this.flags = flags;
        this.ranks = ranks;
        this.label = extraData;
    }

    public void addTag(int tag) {
        if (tags == null) tags = new ArrayList<>();
        tags.add(tag);
    }

    public void addFlag(int flag) {
        if (flags == null) flags = new ArrayList<>();
        flags.add(flag);
    }

    public void addRank(int rank) {
        if (ranks == null) ranks = new ArrayList<>();
        ranks.add(rank);
    }

    public boolean hasFlags() {
        // Only the first element is checked: flags [-1, 5] gives false, and [5, -1] gives true.
        return flags != null && !flags.isEmpty() && flags.get(0) != -1;
    }

    public boolean hasRanks() {
        return ranks != null && !ranks.isEmpty() && ranks.get(0) != -1;
    }


    public String getLabel() {
        return label;
    }
}
