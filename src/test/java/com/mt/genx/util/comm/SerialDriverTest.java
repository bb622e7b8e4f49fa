/*
 * Tests SerialDriver against files standing in for a serial port. driverFor points the system
 * properties javax.comm.PORT and javax.comm.PORT.in at an out and an in path in a fresh temporary
 * folder, then builds the driver; the driver writes to out and reads from in. One test checks the
 * bytes written to a plain file. The other uses named pipes and a thread playing the device,
 * checking that a command's response and later unsolicited input both reach a Command. tearDown
 * closes the driver and deletes the folder after each test.
 */
package com.mt.genx.util.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class SerialDriverTest
{
    private File dir;
    private SerialDriver driver;

    /** The device on the port: only its port name matters to the driver. */
    private static class Device implements SerialDevice
    {
        private String port;

        Device(String port)
        {
            this.port = port;
        }

        public void setOnline()
        {
        }

        public void setOffline()
        {
        }

        public boolean isOnline()
        {
            return false;
        }

        public String getSerialPort()
        {
            return port;
        }
    }

    /** Sends fixed bytes and records the response it is handed. */
    private static class TestCommand implements Command
    {
        private byte[] bytes;
        private int expected;
        private int endChar;
        private int timeout;
        /**
         * Kept volatile because the test thread polls it while another thread hands over the
         * response.
         */
        volatile String response = null;

        TestCommand(byte[] bytes, int expected, int endChar, int timeout)
        {
            this.bytes = bytes;
            this.expected = expected;
            this.endChar = endChar;
            this.timeout = timeout;
        }

        public boolean processResponse(Response theResponse)
        {
            response = theResponse.getResponse();
            return true;
        }

        public boolean processFileTransferResponse(FileTransferResponse theResponse)
        {
            return false;
        }

        public byte[] getNextCommand()
        {
            return bytes;
        }

        public int getCommandTimeout()
        {
            return timeout;
        }

        public int getExpectedCharCount()
        {
            return expected;
        }

        public int getResponseStartChar()
        {
            return 0;
        }

        public int getResponseEndChar()
        {
            return endChar;
        }
    }

    /** Sets the port's device to a pair of paths in a fresh folder and returns its driver. */
    private SerialDriver driverFor(String port, boolean pipes) throws Exception
    {
        dir = Files.createTempDirectory("serial").toFile();
        File out = new File(dir, "out");
        File in = new File(dir, "in");
        for (File f : new File[] { out, in })
        {
            if (pipes)
            {
                // mkfifo makes named pipes, so each read waits until the other side writes; an
                // exit status of 0 means the pipe was made.
                assertEquals(0, new ProcessBuilder("mkfifo", f.getPath()).start().waitFor());
            }
            else
            {
                // Plain empty files are enough when only the bytes written are read back
                // afterwards.
                f.createNewFile();
            }
        }
        System.setProperty("javax.comm." + port, out.getPath());
        System.setProperty("javax.comm." + port + ".in", in.getPath());
        driver = new SerialDriver(new Device(port), 9600, 8, 1, 0);
        return driver;
    }

    @After
    public void tearDown()
    {
        if (driver != null)
        {
            driver.close();
        }
        if (dir != null)
        {
            // The folder holds only out and in, so deleting them empties it before it is deleted.
            for (File f : dir.listFiles())
            {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void commandReachesThePortByteForByte() throws Exception
    {
        SerialDriver d = driverFor("TESTCOM1", false);
        byte[] command = { 0x11, 0x00, 0x09, 0x01, 0x00, (byte) 0x92, (byte) 0xFF, 0x0D };
        d.open();
        d.sendCommand(new TestCommand(command, 0, 0, 1));
        d.write("R");
        d.write((byte) 0x80);
        d.close();
        // The command's bytes, then "R", then the single byte 0x80 must appear in that order, with
        // 0x92, 0xFF and 0x80 each kept as one byte.
        byte[] expected = { 0x11, 0x00, 0x09, 0x01, 0x00, (byte) 0x92, (byte) 0xFF, 0x0D, 'R', (byte) 0x80 };
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "out").toPath()));
    }

    @Test
    public void responseAndAsynchronousInputAreHandedOver() throws Exception
    {
        SerialDriver d = driverFor("TESTCOM2", true);
        final byte[] received = new byte[2];
        // The array carries the device thread's output stream out of the thread, so the test can
        // keep writing input after the thread ends.
        final OutputStream[] toDriver = new OutputStream[1];
        // the device's side of the pipes: it reads the command and answers it
        Thread device = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    // Opening a FIFO waits until its other end is opened, which is why the device
                    // runs on its own thread, started before d.open().
                    InputStream fromDriver = new FileInputStream(new File(dir, "out"));
                    toDriver[0] = new FileOutputStream(new File(dir, "in"));
                    fromDriver.read(received, 0, 1);
                    fromDriver.read(received, 1, 1);
                    // Three bytes ending in '\n' match the command's expected count of 3 and its
                    // end character.
                    toDriver[0].write(new byte[] { 'B', (byte) 0x92, '\n' });
                    toDriver[0].flush();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        device.start();
        d.open();
        TestCommand command = new TestCommand(new byte[] { '2', '\n' }, 3, '\n', 3000);
        d.sendCommand(command);
        device.join(3000);
        assertArrayEquals(new byte[] { '2', '\n' }, received);
        // The byte 0x92 arrives as the char U+0092, so each byte maps to one char of the response.
        assertEquals("B\u0092\n", command.response);

        // input while no command waits goes to the asynchronous handler
        TestCommand handler = new TestCommand(new byte[0], 1, 0, 100);
        d.setAsyncHandler(handler);
        toDriver[0].write(new byte[] { 'W', (byte) 0x80 });
        toDriver[0].flush();
        // Polls up to 300 times at 10 ms, about three seconds, until the handler has a response.
        for (int i = 0; i < 300 && handler.response == null; i++)
        {
            Thread.sleep(10);
        }
        assertEquals("W\u0080", handler.response);
        toDriver[0].close();
        // Closing the device's end of the input does not close the driver.
        assertTrue(d.isOpen());
    }
}
