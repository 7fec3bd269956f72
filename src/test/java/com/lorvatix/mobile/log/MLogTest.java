package com.lorvatix.mobile.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLogFileStaysWithinItsCapAndKeepsTheNewestLines() throws Exception {
        File file = new File(folder.getRoot(), "sip.log");
        MLog.init(file.getPath(), 1000);
        for (int i = 0; i < 100; i++) {
            MLog.traceError("line " + i);
        }
        MLog.traceInfo("last");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(file.length() <= 1000);
        assertTrue(text.endsWith(" I last\n"));
        assertTrue(text.contains(" E line 99\n"));
        assertFalse(text.contains(" E line 0\n"));
        // every kept line is whole
        assertTrue(text.matches("(?s)(\\d{4}-\\d\\d-\\d\\d [^\\n]+\\n)+"));
    }
}
