/*
 * Checks that SerialPortService, opened on a path, passes the bytes it reads to onReceived and
 * writes through mOutputStream to the same path. A temp file preloaded with one sentence is given
 * as that path. The test waits for those bytes, writes a command, closes the port and then checks
 * the file's end.
 */
package com.evnetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialPortServiceTest {

    @Test
    public void openedPortDeliversDeviceBytesAndTakesWrites() throws Exception {
        File device = File.createTempFile("ttyS", null);
        byte[] incoming = "$BDICI,0123456,0,0,3,60,2,N,22*3A\r\n".getBytes("US-ASCII");
        Files.write(device.toPath(), incoming);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        CountDownLatch done = new CountDownLatch(1);
        SerialPortService service = new SerialPortService() {
            @Override
            protected void onReceived(byte[] bytes) {
                received.write(bytes, 0, bytes.length);
                // Bytes may arrive over several calls, so the latch is released once the running
                // total reaches the sentence length.
                if (received.size() >= incoming.length) done.countDown();
            }
        };
        service.path = device.getPath();
        // The power path names a file in the same folder that the test never creates.
        service.setPower_path(new File(device.getParent(), "no-bdpower").getPath());

        service.openSerialPort();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Copied before the write, so the comparison covers only what was delivered up to this
        // point.
        byte[] got = received.toByteArray();
        service.mOutputStream.write("$CCICA,0,00*7B\r\n".getBytes("US-ASCII"));
        service.closeSerialPort();

        assertArrayEquals(incoming, got);
        assertTrue(new String(Files.readAllBytes(device.toPath()), "US-ASCII").endsWith("$CCICA,0,00*7B\r\n"));
    }
}
