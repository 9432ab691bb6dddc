/*
 * Reads and writes 32-bit and 64-bit integers in little-endian order, low byte first, over plain
 * streams. This is the reverse of the big-endian order DataOutputStream uses, so values must be
 * read with this class. Each read fails with EOFException if the stream ends before all bytes
 * arrive. Values written by writeInt or writeLong come back unchanged from the matching read.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void writeInt(OutputStream out, int val) throws IOException {
        // Writing 0x12345678 produces the bytes 78 56 34 12.
        out.write(val >> 0 & 255);
        out.write(val >> 8 & 255);
        out.write(val >> 16 & 255);
        out.write(val >> 24 & 255);
    }

    public static int readInt(InputStream in) throws IOException {
        int ch1 = readUnsignedByte(in);
        int ch2 = readUnsignedByte(in);
        int ch3 = readUnsignedByte(in);
        int ch4 = readUnsignedByte(in);
        // The fourth byte lands in the sign bit, so the bytes FF FF FF FF read back as -1.
        return ch1 << 0 | ch2 << 8 | ch3 << 16 | ch4 << 24;
    }

    public static long readLong(InputStream in) throws IOException {
        // Each byte is widened to long before shifting. An int shift count is masked to five bits,
        // so an int shifted by 32 would not move at all.
        long ch1 = (long) readUnsignedByte(in);
        long ch2 = (long) readUnsignedByte(in);
        long ch3 = (long) readUnsignedByte(in);
        long ch4 = (long) readUnsignedByte(in);
        long ch5 = (long) readUnsignedByte(in);
        long ch6 = (long) readUnsignedByte(in);
        long ch7 = (long) readUnsignedByte(in);
        long ch8 = (long) readUnsignedByte(in);
        return ch1 << 0 | ch2 << 8 | ch3 << 16 | ch4 << 24 | ch5 << 32 | ch6 << 40 | ch7 << 48 | ch8 << 56;
    }

    public static void writeLong(OutputStream out, long val) throws IOException {
        // write(int) keeps only the low eight bits, so the cast alone writes one byte without a
        // mask.
        out.write((int) (val >>> 0));
        out.write((int) (val >>> 8));
        out.write((int) (val >>> 16));
        out.write((int) (val >>> 24));
        out.write((int) (val >>> 32));
        out.write((int) (val >>> 40));
        out.write((int) (val >>> 48));
        out.write((int) (val >>> 56));
    }

    public static int readUnsignedByte(InputStream in) throws IOException {
        // read returns 0 to 255 for a byte, or -1 at end of stream, which becomes EOFException.
        int ch = in.read();
        if (ch == -1) {
            throw new EOFException();
        } else {
            return ch;
        }
    }
}
