// Replacement for Sun's javax.comm (not served): finds the operating system's device for a port and opens it with
// plain file streams. The device of port NAME is the path in the system property javax.comm.NAME (default: NAME
// itself, e.g. /dev/ttyS0); input may come from another path, javax.comm.NAME.in (default: the same path), so a
// pair of files or named pipes can stand for one port.
package javax.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class CommPortIdentifier
{
    private static HashMap owners = new HashMap();

    private String name;
    private String outPath;
    private String inPath;

    private CommPortIdentifier(String name, String outPath, String inPath)
    {
        this.name = name;
        this.outPath = outPath;
        this.inPath = inPath;
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException
    {
        String out = System.getProperty("javax.comm." + portName, portName);
        String in = System.getProperty("javax.comm." + portName + ".in", out);
        if (!new File(out).exists() || !new File(in).exists())
        {
            throw new NoSuchPortException("No device for port " + portName + " (" + out + ")");
        }
        return new CommPortIdentifier(portName, out, in);
    }

    public SerialPort open(String appName, int timeout) throws PortInUseException
    {
        synchronized (owners)
        {
            if (owners.containsKey(name))
            {
                throw new PortInUseException((String) owners.get(name));
            }
            owners.put(name, appName);
        }
        try
        {
            // output first, then input: a peer on named pipes opens them in the same order
            OutputStream out = new FileOutputStream(outPath, true);
            InputStream in = new FileInputStream(inPath);
            return new FileSerialPort(name, in, out);
        }
        catch (IOException e)
        {
            release(name);
            throw new PortInUseException(appName + ": " + e.getMessage());
        }
    }

    private static void release(String name)
    {
        synchronized (owners)
        {
            owners.remove(name);
        }
    }

    private static class FileSerialPort extends SerialPort
    {
        private String name;
        private InputStream in;
        private OutputStream out;

        FileSerialPort(String name, InputStream in, OutputStream out)
        {
            this.name = name;
            this.in = in;
            this.out = out;
        }

        public InputStream getInputStream()
        {
            return in;
        }

        public OutputStream getOutputStream()
        {
            return out;
        }

        public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
        {
            // a file has no line settings
        }

        public void close()
        {
            try
            {
                out.close();
            }
            catch (IOException e)
            {
            }
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
            release(name);
        }
    }
}
