/*
 * Tests FileUtils against files in a JUnit temporary folder: appending lines to a log, working out
 * voice length from the size of a PCM file, and building the quad key of a map tile.
 */
package com.norlafen.tdwt.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logAppendsLinesAndPcmLengthGivesStartedSeconds() throws Exception {
        File log = new File(folder.getRoot(), "log/log.txt");
        // The log folder does not exist under the temporary root yet, so this passes only if
        // writeFile creates it. The expected text also shows that writeFile adds a newline after
        // each line and keeps earlier lines.
        FileUtils.writeFile(log.getPath(), "$BDTXR,1");
        FileUtils.writeFile(log.getPath(), "$BDFKI,2");
        assertEquals("$BDTXR,1\n$BDFKI,2\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        File pcm = folder.newFile("voice.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // One byte past 32000 must give 3. That fits 16000 bytes a second with a partly filled
            // second counted whole: 32001 / 16000 is just over 2, so it rounds up to 3.
            out.write(new byte[16000 * 2 + 1]);
        }
        assertEquals(3, FileUtils.getPcmSeconds(pcm.getPath()));
    }

    @Test
    public void quadKeyOfTile() {
        // x=3 is 011 and y=5 is 101. From the top bit down, each digit is the x bit plus twice the
        // y bit: (0+2)(1+0)(1+2) gives "213".
        assertEquals("213", FileUtils.TileXYToQuadKey(3, 5, 3));
    }
}
