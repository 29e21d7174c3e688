/*
 * Checks that GetVersionCode.main prints 1.1.5. System.out is swapped for an in-memory stream and
 * restored in finally even if main throws, and the captured text is trimmed of its line ending
 * before the comparison.
 */
package air.jp.co.zenvanex.growcube;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetVersionCodeTest {

    @Test
    public void printsTheExtensionVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("1.1.5", printed.toString().trim());
    }
}
