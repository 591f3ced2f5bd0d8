package jp.altevik.ndk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the parser of the native library "sobridge", which can't be had here. It reads
 * nothing: pgr gives null and ktkr writes no bytes.
 */
final class ParseBridgeIntf {
    String pgr(InputStream reader) {
        return null;
    }

    void ktkr(byte[] array, InputStream reader, OutputStream writer, long n) {
    }
}
