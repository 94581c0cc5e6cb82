/*
 * Checks that formatElapsedTime turns a start time into hours:minutes:seconds, e.g. 3661000 ms ago
 * gives 01:01:01.
 */
package app.garmelor.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The session time's format. */
public class OpenVpnServiceTest {

    @Test
    public void formatElapsedTime() {
        long now = System.currentTimeMillis();
        assertEquals("00:00:00", OpenVpnService.formatElapsedTime(now));
        assertEquals("01:01:01", OpenVpnService.formatElapsedTime(now - 3661_000));
    }
}
