package jp.altevik.ndk;

/**
 * Stand-in for the Java side of the native library "sobridge", which can't be had here. It
 * decodes nothing: www gives "" for every input, and damnpo does nothing.
 */
final class SOBridgeIntf {
    String www(String src) {
        return "";
    }

    void damnpo(long n, long n2, Object o) {
    }
}
