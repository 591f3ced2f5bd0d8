package jp.altevik.ndk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Singleton that turns an asset into a native library. It decodes the asset into a private file,
 * checks a header tag and a footer tag, reads path, version and expiry, loads the file, then
 * deletes it. Any failure loads nothing and leaves later fields unset.
 */
public final class NativeLoader {
    private static final String headerTag = NativeBridge
            .decode("20B204A36300039AFE9BAC9D519E449F5A68A679EAF000000024");
    private static final String footerTag = NativeBridge
            .decode("8BD8BAD49C58FE452B90002D189D2D9D3DAD4C9D5D5D6C3D97CDDDDD00000022");

    private static NativeLoader instance;

    private String path;
    private String version;
    private long expiry;

    static {
        instance = null;
    }

    private NativeLoader(Context app, String asset, long key) {
        try {
            NativeBridge bridge = NativeBridge.getInstance();
            StringBuilder keyString = new StringBuilder();
            keyString.append(Long.toHexString(key));
            // Left-pads the hex key to 16 digits. For example, key 0x1F becomes
            // "000000000000001f".
            while (keyString.length() < 16) {
                keyString.insert(0, 0);
            }

            String filename;
            File targetFile;
            // The file is named after the current time in milliseconds, so each run writes a new
            // file.
            filename = String.valueOf((new Date()).getTime());
            targetFile = app.getFileStreamPath(filename);

            try {
                OutputStream fo = app.openFileOutput(filename, Context.MODE_PRIVATE);
                InputStream fi = app.getAssets().open(asset);
                try {
                    // Errors while processing are swallowed. The tag checks below decide whether
                    // the output is used.
                    bridge.process(keyString.toString().getBytes("ISO-8859-1"),
                            fi, fo);
                } catch (Exception e) {
                } finally {
                    fi.close();
                    fo.close();
                }

                byte[] headerTagBytes = headerTag.getBytes("ISO-8859-1");
                byte[] buff = new byte[1024];
                // Layout is the previous chunk's tail (tag length), then the current chunk, plus 4
                // spare bytes.
                byte[] seamBuff = new byte[headerTagBytes.length + buff.length
                        + 4];
                boolean headerLocated = false;
                int offset = 0;
                InputStream reader = new FileInputStream(targetFile);
                try {
                    while (true) {
                        int size = reader.read(buff);
                        if (size < 0) {
                            break;
                        }
                        if (size != 0) {
                            int boundary = size + headerTagBytes.length;
                            System.arraycopy(buff, 0, seamBuff,
                                    headerTagBytes.length, size);
                            for (int offsetSeam = 0; offsetSeam < boundary; ++offsetSeam) {
                                boolean pass = true;
                                for (int patternIndex = 0; patternIndex < headerTagBytes.length; ++patternIndex) {
                                    if (seamBuff[offsetSeam + patternIndex] != headerTagBytes[patternIndex]) {
                                        pass = false;
                                        break;
                                    }
                                }

                                if (pass) {
                                    headerLocated = true;
                                    // seamBuff begins with the tag-length carried tail, so the tag
                                    // length is subtracted to get a file offset. With an 8-byte
                                    // tag, a match at offsetSeam 10 in the second 1024-byte chunk
                                    // gives 1024 + 2 = 1026.
                                    offset += offsetSeam
                                            - headerTagBytes.length;
                                    break;
                                }
                            }

                            if (headerLocated) {
                                break;
                            }
                            // A read shorter than 4 bytes ends the scan.
                            if (size < 4) {
                                break;
                            }
                            offset += size;
                            // keep the tail of this chunk so a tag split across reads is still found
                            System
                                    .arraycopy(buff, size
                                            - headerTagBytes.length,
                                            seamBuff, 0,
                                            headerTagBytes.length);
                        }
                    }
                } finally {
                    reader.close();
                }

                // Returning here still runs the outer finally, so the file is deleted.
                if (!headerLocated) {
                    return;
                }

                reader = new FileInputStream(targetFile);
                try {
                    reader.skip(offset);
                    byte[] headerBytes = new byte[headerTagBytes.length];
                    reader.read(headerBytes);
                    String headerid = new String(headerBytes);
                    // The bytes at the found offset must match the tag again before any field is
                    // read.
                    if (headerTag.equals(headerid)) {
                        path = readString(reader);
                        version = readString(reader);
                        try {
                            // A non-numeric expiry is stored as 0.
                            expiry = Long.parseLong(readString(reader));
                        } catch (NumberFormatException e) {
                            expiry = 0;
                        }
                    } else {
                        return;
                    }
                } finally {
                    reader.close();
                }

                boolean hit = true;
                reader = new FileInputStream(targetFile);
                try {
                    // The footer is read starting at byte 8. Each byte is XORed with 126 before it
                    // is compared.
                    reader.skip(7);
                    reader.read();
                    byte[] footerTagBytes = footerTag
                            .getBytes("ISO-8859-1");
                    byte[] footerBytes = new byte[footerTagBytes.length];
                    reader.read(footerBytes);
                    for (int footerIndex = 0; footerIndex < footerBytes.length; ++footerIndex) {
                        footerBytes[footerIndex] = (byte) (footerBytes[footerIndex] ^ 126);
                        if (footerBytes[footerIndex] != footerTagBytes[footerIndex]) {
                            hit = false;
                            break;
                        }
                    }
                } finally {
                    reader.close();
                }

                if (!hit) {
                    return;
                }

                // Runs only after both tag checks pass. The finally below deletes the file either
                // way.
                System.load(targetFile.toString());
            } finally {
                targetFile.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" instead of null when the bridge fails or gives nothing.
     */
    private static String readString(InputStream reader) {
        NativeBridge bridge;
        String src;
        bridge = null;
        src = null;
        try {
            bridge = NativeBridge.getInstance();
            src = bridge.parse(reader);
        } catch (Exception e) {
        }
        return src != null ? src : "";
    }

    /**
     * The first call's arguments win. Later calls return the same instance whatever they pass.
     */
    public static NativeLoader getInstance(Context app, String asset, long key) {
        if (instance == null) {
            instance = new NativeLoader(app, asset, key);
        }
        return instance;
    }

    /**
     * 0 if the header was never read or the expiry was not numeric.
     */
    public final long getExpiry() {
        return expiry;
    }

    public final String getVersion() {
        return version;
    }
}
