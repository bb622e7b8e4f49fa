// Replacement for Sun's javax.comm (not served): thrown when no device exists for a port name.
package javax.comm;

public class NoSuchPortException extends Exception
{
    public NoSuchPortException(String message)
    {
        super(message);
    }
}
