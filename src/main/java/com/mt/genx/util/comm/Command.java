package com.mt.genx.util.comm;

/**
 * A command that a SerialDriver writes to a serial device, with the framing of
 * its response: the driver waits up to getCommandTimeout() milliseconds for a
 * response that begins with getResponseStartChar() (0 = any byte) and ends with
 * getResponseEndChar() (0 = none), or else holds getExpectedCharCount() bytes.
 * A command that expects neither an end character nor any byte gets no response.
 * Set as the driver's asynchronous handler, a Command receives the input that
 * arrives while no command waits for its response.
 */
public interface Command
{
    boolean processResponse(Response response);

    boolean processFileTransferResponse(FileTransferResponse response);

    byte[] getNextCommand();

    int getCommandTimeout();

    int getExpectedCharCount();

    int getResponseStartChar();

    int getResponseEndChar();
}
