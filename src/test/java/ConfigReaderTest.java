/*
 * Checks that ConfigReader splits a byte stream into lines at LF, CR or CRLF, keeping an
 * unterminated last line.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ConfigReaderTest {
    @Test
    public void readsLinesEndedByLfCrAndCrLf() throws Exception {
        ConfigReader reader = new ConfigReader(new ByteArrayInputStream("3\n49\rkey1.png\r\nkey1.wav".getBytes()));
        assertEquals("3", reader.readLine());
        assertEquals("49", reader.readLine());
        assertEquals("key1.png", reader.readLine());
        assertEquals("key1.wav", reader.readLine());
        // Once the input is used up, a further read returns an empty string.
        assertEquals("", reader.readLine());
    }
}
