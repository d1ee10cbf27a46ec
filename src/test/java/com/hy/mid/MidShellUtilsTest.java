/*
 * Checks that MidShellUtils.execCmd finishes and returns every line when a command writes far more
 * than a pipe buffer holds, either to standard output or to standard error.
 */
package com.hy.mid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MidShellUtilsTest {
    /** Far more than a pipe holds, on either output. */
    @Test(timeout = 60000)
    public void aCommandWithLongOutputOrErrorOutputEnds() {
        MidShellUtils.CommandResult out = MidShellUtils.execCmd("seq 1 100000", false);
        // This command sends all its lines to standard error and exits with 3, so successMsg stays
        // empty while errorMsg and result carry everything.
        MidShellUtils.CommandResult err = MidShellUtils.execCmd("seq 1 100000 >&2; exit 3", false);

        assertEquals(0, out.result);
        assertEquals(100000, out.successMsg.split("\n").length);
        assertEquals(3, err.result);
        assertEquals("", err.successMsg);
        assertEquals(100000, err.errorMsg.split("\n").length);
    }
}
