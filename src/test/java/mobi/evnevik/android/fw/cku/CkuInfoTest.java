/*
 * Checks how CkuInfo.parse reads a response's three required sections, and which message it gives
 * when one of them is missing or malformed.
 */
package mobi.evnevik.android.fw.cku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CkuInfoTest {
    private static final String BASE = "\"base\":{\"id\":\"s\",\"ver\":\"1\"}";
    private static final String CKU = "\"cku\":{\"interval\":60}";

    /**
     * fail throws an AssertionError, which is not an Exception, so a response that parses escapes
     * the catch and fails the test.
     */
    private static void assertRefused(String response, String message) {
        try {
            CkuInfo.parse(response);
            fail("parsed: " + response);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void parseReadsTheControlsOfAllThreeSections() throws Exception {
        CkuInfo info = CkuInfo.parse("{" + BASE + "," + CKU
                + ",\"d_ctrl\":{\"gift\":{\"state\":\"1\",\"ids\":[\"7\",\"3\"]},\"exit\":{\"state\":\"0\"}}}");
        assertEquals("1", info.getDCtrl().getGiftCtrl().getState());
        assertArrayEquals(new String[] {"7", "3"}, info.getDCtrl().getGiftCtrl().getIds());
        // A control without ids parses to an empty array, and a category absent from d_ctrl parses
        // to null.
        assertEquals(0, info.getDCtrl().getExitCtrl().getIds().length);
        assertNull(info.getDCtrl().getOpenCtrl());
    }

    @Test
    public void parseNamesTheMissingOrBrokenSection() {
        assertRefused("not json", "Whole structure format error!");
        assertRefused("{" + CKU + ",\"d_ctrl\":{}}", "Attr base not exist!");
        assertRefused("{" + BASE + ",\"d_ctrl\":{}}", "Attr cku not exist!");
        assertRefused("{" + BASE + "," + CKU + "}", "Attr d_ctrl not exist!");
        // A malformed section's message wraps the JSON error text, as in Attr base error(No value
        // for ver); base here needs ver, unlike the lenient read of the gift cache.
        assertRefused("{\"base\":{\"id\":\"s\"}," + CKU + ",\"d_ctrl\":{}}", "Attr base error(No value for ver)");
        assertRefused("{" + BASE + ",\"cku\":{},\"d_ctrl\":{}}", "Attr cku error(No value for interval)");
        assertRefused("{" + BASE + "," + CKU + ",\"d_ctrl\":{\"open\":{\"ids\":[]}}}",
                "Attr d_ctrl error(No value for state)");
    }
}
