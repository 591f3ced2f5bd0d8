/*
 * Tag type with no members; StatusRequest takes one.
 */
package net.ixvatro.sqmk.android.lib.api;

public interface Marker {
}
