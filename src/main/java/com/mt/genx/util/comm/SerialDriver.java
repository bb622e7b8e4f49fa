/*
 * Opens a SerialDevice's port and splits the bytes it receives between the command that waits for
 * a response and an asynchronous handler. open starts a reader thread, which appends each received
 * byte to a shared buffer as one char, and a dispatcher thread, which frames input that no command
 * claims and hands it to the handler. Each thread stops once the port field no longer refers to
 * the port it was started for. sendCommand keeps one command at a time as pending and cuts its
 * response from the front of the same buffer. The buffer, the ready queue and pending are only
 * touched under lock, while writes are serialized separately under writeLock.
 */
package com.mt.genx.util.comm;

import com.mt.genx.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;

/**
 * Drives a SerialDevice on its serial port. Commands are written as the bytes
 * of Command.getNextCommand(); sendCommand() then waits for the command's
 * response (framed as the Command describes) and hands it to the command's
 * processResponse(). Input that arrives while no command waits for a response
 * goes to the asynchronous handler: a message ends at the handler's end
 * character or, without one, once it holds the handler's expected count and no
 * more input has arrived for the handler's timeout.
 */
public class SerialDriver
{
    private static final int POLL = 5;        // ms between looks at the port

    private SerialDevice device;
    private int baud;
    private int dataBits;
    private int stopBits;
    private int parity;

    /**
     * Volatile because isOpen and both thread loops read it without the lock. Comparing it with
     * their own port lets the threads of an earlier open stop even after a later open has set a
     * new port.
     */
    private volatile SerialPort port = null;
    /**
     * writeBytes reads this under writeLock, not lock; once close sets it to null, writes throw
     * IOException.
     */
    private volatile OutputStream out = null;
    private Command asyncHandler = null;
    private ExpeditedOperations expeditedOperations = null;

    private final Object lock = new Object();
    private final Object writeLock = new Object();
    private StringBuffer input = new StringBuffer();   // received, one char per byte
    private long lastInput = 0;                        // when input last arrived
    /**
     * Holds the input that was buffered when a command started, so the handler still gets it, and
     * before any newer input.
     */
    private LinkedList ready = new LinkedList();       // asynchronous messages to hand over
    /**
     * While this is set, the dispatcher leaves the input to the command, and other sendCommand
     * callers wait their turn.
     */
    private Command pending = null;                    // command waiting for its response

    public SerialDriver(SerialDevice device, int baud, int dataBits, int stopBits, int parity)
    {
        this.device = device;
        this.baud = baud;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    public void open() throws IllegalDeviceConfiguration, PortInUseException
    {
        // Calling open again on an open driver changes nothing, not even the port parameters.
        if (isOpen())
        {
            return;
        }
        String name = device.getSerialPort();
        if (name == null)
        {
            throw new IllegalDeviceConfiguration("No serial port set for " + device.getClass().getName());
        }
        SerialPort thePort;
        InputStream in;
        try
        {
            // Waits up to 2000 ms for another owner to release the port; a PortInUseException goes
            // to the caller.
            thePort = CommPortIdentifier.getPortIdentifier(name).open(device.getClass().getName(), 2000);
        }
        catch (NoSuchPortException e)
        {
            throw new IllegalDeviceConfiguration(e.getMessage());
        }
        try
        {
            thePort.setSerialPortParams(baud, dataBits, stopBits, parity);
            in = thePort.getInputStream();
            out = thePort.getOutputStream();
        }
        catch (IOException e)
        {
            // Closes the port so that a failed configuration does not leave it held.
            thePort.close();
            throw new IllegalDeviceConfiguration(name + ": " + e.getMessage());
        }
        synchronized (lock)
        {
            input.setLength(0);
            ready.clear();
            port = thePort;
        }
        // The threads capture this port rather than the field, so they can tell when it is closed
        // or replaced.
        final SerialPort myPort = thePort;
        final InputStream myIn = in;
        Thread reader = new Thread(new Runnable() {
            public void run()
            {
                readInput(myPort, myIn);
            }
        }, "SerialDriver.reader " + name);
        Thread dispatcher = new Thread(new Runnable() {
            public void run()
            {
                dispatchInput(myPort);
            }
        }, "SerialDriver.async " + name);
        // Daemon threads, so an open port does not keep the JVM running.
        reader.setDaemon(true);
        dispatcher.setDaemon(true);
        reader.start();
        dispatcher.start();
    }

    public void close()
    {
        SerialPort thePort;
        synchronized (lock)
        {
            thePort = port;
            port = null;
            out = null;
            input.setLength(0);
            ready.clear();
            // Wakes every waiter so it sees the port closed. A sendCommand waiting for a response
            // then finds the input emptied and throws NoResponseFromDeviceException.
            lock.notifyAll();
        }
        if (thePort != null)
        {
            thePort.close();
        }
    }

    public boolean isOpen()
    {
        return port != null;
    }

    public void setAsyncHandler(Command handler)
    {
        synchronized (lock)
        {
            asyncHandler = handler;
            // Wakes a dispatcher that waits without a timeout, so leftover input is framed with
            // the new handler.
            lock.notifyAll();
        }
    }

    public void setExpeditedOperations(ExpeditedOperations ops)
    {
        expeditedOperations = ops;
    }

    /**
     * Writes the command and, if it expects a response, waits up to its timeout
     * for the response and hands it to the command. A response that is still
     * incomplete at the timeout is handed over as it is.
     */
    public void sendCommand(Command command) throws NoResponseFromDeviceException, IOException
    {
        synchronized (lock)
        {
            // Waits without a timeout; the finally block of the other sendCommand or close wakes
            // it.
            while (pending != null && isOpen())
            {
                waitOn(0);
            }
            if (!isOpen())
            {
                throw new IOException("Serial port " + device.getSerialPort() + " is not open");
            }
            // what came before the command is not its response
            if (input.length() > 0)
            {
                // Without a handler, the stale input is simply dropped.
                if (asyncHandler != null)
                {
                    ready.add(input.toString());
                }
                input.setLength(0);
                lock.notifyAll();
            }
            pending = command;
        }
        try
        {
            writeBytes(command.getNextCommand());
            // Such a command gets no response; the finally block still clears pending.
            if (command.getResponseEndChar() == 0 && command.getExpectedCharCount() <= 0)
            {
                return;
            }
            long deadline = System.currentTimeMillis() + command.getCommandTimeout();
            String response;
            synchronized (lock)
            {
                int end = frameEnd(command, false);
                while (end < 0 && isOpen() && System.currentTimeMillis() < deadline)
                {
                    // At least 1 ms, because wait(0) would wait until notified instead of until
                    // the deadline.
                    waitOn(Math.max(1, deadline - System.currentTimeMillis()));
                    end = frameEnd(command, false);
                }
                if (end < 0)
                {
                    if (input.length() == 0)
                    {
                        throw new NoResponseFromDeviceException("No response from the device on "
                                + device.getSerialPort() + " within " + command.getCommandTimeout() + " ms");
                    }
                    // A partial response is handed over whole, rather than treated as no response.
                    end = input.length();
                }
                response = input.substring(0, end);
                input.delete(0, end);
            }
            // Called outside the lock so the reader can keep appending while the command processes
            // its response.
            command.processResponse(new Response(response));
        }
        finally
        {
            synchronized (lock)
            {
                // Runs even when the write or processResponse throws, so later commands and the
                // dispatcher are never blocked for good.
                pending = null;
                lock.notifyAll();
            }
        }
    }

    public void write(String data) throws IOException
    {
        // ISO-8859-1 turns chars 0 to 255 into one byte each, the reverse of how readInput decodes
        // input.
        writeBytes(data.getBytes("ISO-8859-1"));
    }

    public void write(byte data) throws IOException
    {
        writeBytes(new byte[] { data });
    }

    public void writeBytes(byte[] data) throws IOException
    {
        synchronized (writeLock)
        {
            OutputStream theOut = out;
            if (theOut == null)
            {
                throw new IOException("Serial port " + device.getSerialPort() + " is not open");
            }
            theOut.write(data);
            theOut.flush();
        }
    }

    /**
     * The length of the message at the start of the input, framed as the command
     * describes; -1 while it is incomplete. Input before the start character is dropped.
     */
    private int frameEnd(Command command, boolean async)
    {
        int start = command.getResponseStartChar();
        int end = command.getResponseEndChar();
        int count = command.getExpectedCharCount();
        if (start != 0)
        {
            int i = input.indexOf(String.valueOf((char) start));
            input.delete(0, i < 0 ? input.length() : i);
        }
        if (end != 0)
        {
            // The search starts at count-1, so an end char inside the expected data is not taken
            // as the end. With count 5 and end '\r', "ab\r12\r" gives 6, not 3.
            int i = input.indexOf(String.valueOf((char) end), Math.max(count - 1, 0));
            return i < 0 ? -1 : i + 1;
        }
        // With no end char and a count of 0 or less, any non-empty input passes this check.
        if (input.length() == 0 || input.length() < count)
        {
            return -1;
        }
        if (!async)
        {
            // A command takes exactly count chars; any extra stays in the buffer.
            return count;
        }
        // The handler's timeout is a quiet time: with count 0 and timeout 50, a message is the
        // whole input once no byte has come for 50 ms.
        if (System.currentTimeMillis() - lastInput < command.getCommandTimeout())
        {
            return -1;
        }
        return input.length();
    }

    private void waitOn(long millis)
    {
        try
        {
            lock.wait(millis);
        }
        catch (InterruptedException e)
        {
        }
    }

    /** Moves what the port receives into the input buffer. */
    private void readInput(SerialPort myPort, InputStream in)
    {
        byte[] buffer = new byte[512];
        while (port == myPort)
        {
            try
            {
                // Polls available() instead of blocking in read, so the loop rechecks the port
                // field at least every POLL ms after close.
                int n = in.available();
                if (n <= 0)
                {
                    Thread.sleep(POLL);
                    continue;
                }
                // Never more than the buffer holds; the rest is read on the next pass.
                n = in.read(buffer, 0, Math.min(n, buffer.length));
                synchronized (lock)
                {
                    for (int i = 0; i < n; i++)
                    {
                        input.append((char) (buffer[i] & 0xFF));
                    }
                    lastInput = System.currentTimeMillis();
                    lock.notifyAll();
                }
            }
            catch (InterruptedException e)
            {
            }
            catch (IOException e)
            {
                // A read failure after close or a new open is expected and is not logged.
                if (port == myPort)
                {
                    Logger.getInstance().log(30, 40, "SerialDriver: reading " + device.getSerialPort() + " failed: " + e.getMessage());
                }
                return;
            }
        }
    }

    /** Hands the input that no command waits for to the asynchronous handler. */
    private void dispatchInput(SerialPort myPort)
    {
        while (port == myPort)
        {
            String message = null;
            Command handler;
            synchronized (lock)
            {
                handler = asyncHandler;
                // Queued messages go first, keeping the order in which the input arrived.
                if (!ready.isEmpty())
                {
                    message = (String) ready.removeFirst();
                }
                else if (pending == null && input.length() > 0)
                {
                    if (handler == null)
                    {
                        input.setLength(0);     // nobody listens
                    }
                    else
                    {
                        int end = frameEnd(handler, true);
                        // end is -1 while the message is incomplete or not yet quiet.
                        if (end > 0)
                        {
                            message = input.substring(0, end);
                            input.delete(0, end);
                        }
                    }
                }
                if (message == null)
                {
                    // Waits POLL ms while input waits for its frame or quiet time; with no input,
                    // it waits until the reader, setAsyncHandler, sendCommand or close notifies.
                    waitOn(input.length() > 0 ? POLL : 0);
                    continue;
                }
            }
            if (handler != null)
            {
                try
                {
                    // Called outside the lock; the return value is ignored, and a RuntimeException
                    // is logged so the dispatcher keeps running.
                    handler.processResponse(new Response(message));
                }
                catch (RuntimeException e)
                {
                    Logger.getInstance().log(30, 40, e, "SerialDriver: asynchronous input from " + device.getSerialPort() + " failed");
                }
            }
        }
    }
}
