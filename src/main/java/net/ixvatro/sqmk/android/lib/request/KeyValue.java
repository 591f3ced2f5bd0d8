/*
 * Holds a key and value pair that AppRequest.sendRequest reads through the getters.
 */
package net.ixvatro.sqmk.android.lib.request;

public final class KeyValue {
    private String key;
    private String value;

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }
}
