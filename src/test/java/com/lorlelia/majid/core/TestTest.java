/*
 * Runs Test.main with System.out redirected to a buffer and checks that the printed text contains
 * the expected packed rocker command; the finally block restores the console even if main throws.
 */
package com.lorlelia.majid.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TestTest {

    @org.junit.Test
    public void mainPrintsThePackedRockerCommand() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("112 103 1 24 0 0 0 0 -128 8 0 -128 8 0"));
    }
}
