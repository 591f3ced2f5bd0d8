package jp.altevik.ndk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the "sobridge" library once, when the class initialises. All access goes through INSTANCE.
 */
public final class NativeBridge {
    private static final NativeBridge INSTANCE;

    private SOBridgeIntf soBridge;
    private ParseBridgeIntf parseBridge;

    static {
        INSTANCE = new NativeBridge();
    }

    protected NativeBridge() {
        System.loadLibrary("sobridge");
        soBridge = new SOBridgeIntf();
        parseBridge = new ParseBridgeIntf();
    }

    @Override
    public final void finalize() {
    }

    /**
     * Returns "" if there is no soBridge.
     */
    public static final String decode(String src) {
        NativeBridge instance = INSTANCE;
        return instance.soBridge == null ? "" : instance.soBridge.www(src);
    }

    public static final NativeBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null if there is no parseBridge.
     */
    public final String parse(InputStream reader) {
        return parseBridge == null ? null : parseBridge.pgr(reader);
    }

    public final void dispatch(long n, long n2, Object o) {
        if (soBridge != null) {
            soBridge.damnpo(n, n2, o);
        }
    }

    /**
     * Does nothing without parseBridge, so writer receives no bytes.
     */
    public final void process(byte[] array, InputStream reader,
            OutputStream writer) {
        if (parseBridge != null) {
            parseBridge.ktkr(array, reader, writer, 0L);
        }
    }
}
