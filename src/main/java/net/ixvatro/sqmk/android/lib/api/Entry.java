/*
 * One item row; ItemRequest joins each field into comma lists.
 */
package net.ixvatro.sqmk.android.lib.api;

public final class Entry {
    public String key;
    public String label;
    public int count;
    public boolean checked;
}
