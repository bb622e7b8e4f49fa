// Replacement for Sun's javax.comm (not served): an open serial port; here its streams are plain file streams
// on the operating system's device for the port (see CommPortIdentifier).
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerialPort
{
    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Throws no UnsupportedCommOperationException here, unlike javax.comm, where unsupported
     * parameters raise it.
     */
    public abstract void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity);

    public abstract void close();
}
