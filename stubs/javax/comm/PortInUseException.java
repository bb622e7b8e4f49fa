// Replacement for Sun's javax.comm (not served): thrown when a port is already owned or the operating system will not open it.
package javax.comm;

public class PortInUseException extends Exception
{
    public PortInUseException(String owner)
    {
        // Unlike javax.comm, no currentOwner field keeps the owner.
        super("Port in use: " + owner);
    }
}
