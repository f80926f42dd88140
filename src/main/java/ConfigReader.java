/*
 * Reads text lines from a byte stream one byte at a time, ending a line at CR, LF or CR followed
 * by LF. A CR seen at a line end sets skipLineFeed, so the next call drops a leading LF. Each byte
 * becomes one char.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ConfigReader {
    private boolean skipLineFeed = false;

    InputStream input;

    public ConfigReader(InputStream input) {
        this.input = input;
    }

    public final String readLine() throws IOException {
        StringBuffer buffer = new StringBuffer();

        int data = input.read();

        // a line ended by CR may be followed by LF, which belongs to the same line break
        if (skipLineFeed) {
            if (data != -1) {
                if (data == 0x0a) {
                    data = input.read();
                    skipLineFeed = false;
                }
            }
        }

        // The loop stops at end of stream (-1) or at either line-end byte, so a call at end of
        // stream returns an empty string.
        while ((data != -1) && (data != 0x0a) && (data != 0x0d)) {
            buffer.append((char) data);
            data = input.read();
        }

        if (data == 0x0d) {
            skipLineFeed = true;
        }

        return buffer.toString();
    }
}
