// Replacement for Sun's javax.comm (not served): a serial port event (only the type is used).
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject
{
    public SerialPortEvent(SerialPort source)
    {
        super(source);
    }
}
