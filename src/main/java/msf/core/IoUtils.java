/*
 * Static helpers for clamping and wrapping indexes, unsigned 32-bit reduction, big-endian int
 * decoding and exact-length stream reads.
 */
package msf.core;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class IoUtils {

    /**
     * Bounds i to the range 0..j: clamp(-5, 10) is 0 and clamp(15, 10) is 10.
     */
    public static int clamp(int i, int j) {
        if (i < 0) return 0;
        if (i > j) return j;
        else return i;
    }

    /** 从 i 处读取大端 32 位整数 */
    public static int readInt(byte abyte0[], int i) {
        int j = 0;
        for (int k = 0; k < 4; k++) {
            // Shifts in one byte per pass, most significant first, so the bytes 01 02 03 04 give
            // 0x01020304.
            j = (j << 8) + (abyte0[i] & 0xff);
            i++;
        }

        return j;
    }

    public static long toUint32(long l) {
        // Only values above 2^32 - 1 are reduced, so 0x100000005 becomes 5; negative values pass
        // through unchanged.
        if (l > 0xffffffffL) return l % 0x100000000L;
        else return l;
    }

    /** 用 buffer 作为缓冲，从流中读取恰好 length 个字节 */
    public static byte[] readExactly(DataInputStream in, byte buffer[], int length) throws IOException {
        byte abyte1[] = null;
        // buffer must be non-empty whenever length is positive, because a zero-length read returns
        // 0 and length would never reach 0.
        int bufferSize = buffer.length;
        ByteArrayOutputStream bytearrayoutputstream = null;
        ByteArrayOutputStream bytearrayoutputstream1 = null;
        try {
            bytearrayoutputstream = bytearrayoutputstream1 = new ByteArrayOutputStream();
            do {
                // Reads at most one buffer length per call and repeats until length bytes have arrived.
                // A request of zero returns an empty array.
                int count = in.read(buffer, 0, length <= bufferSize ? length : bufferSize);
                // A stream that ends before length bytes arrive throws EOFException, and the
                // finally block closes the collecting stream in either case.
                if (count < 0) throw new EOFException();
                bytearrayoutputstream1.write(buffer, 0, count);
                length -= count;
            } while (length != 0);
            abyte1 = bytearrayoutputstream1.toByteArray();
        } catch (Exception exception) {
            throw exception;
        } finally {
            if (bytearrayoutputstream != null) bytearrayoutputstream.close();
        }
        return abyte1;
    }

    public static int wrapIndex(int i, int j) {
        // Folds an index above j into 0..j, so wrapIndex(7, 4) is 7 % 5 = 2; indexes up to j,
        // including negative ones, return unchanged.
        if (i > j) return i % (j + 1);
        else return i;
    }
}
