/*
 * Counts remaining down as bytes are read or skipped and reports end of stream once it reaches
 * zero, even if the wrapped stream has more. markSupported reports false.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads at most limit bytes of the stream: the body of a byte-range response. */
public final class RangeInputStream extends FilterInputStream {
    private long remaining;

    public RangeInputStream(long limit, InputStream in) {
        super(in);
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        int b = super.read();
        if (b >= 0) {
            this.remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        // Caps the request at remaining; for example, length 8192 with 100 bytes left asks for
        // 100, and the cast cannot overflow because the minimum never exceeds length.
        int n = super.read(buffer, offset, (int) Math.min(length, this.remaining));
        if (n > 0) {
            this.remaining -= n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skips no further than the limit and subtracts what the wrapped stream actually skipped.
        long skipped = super.skip(Math.min(n, this.remaining));
        this.remaining -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        // Reports no more than the bytes still left in the range.
        return (int) Math.min(super.available(), this.remaining);
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
