package com.mt.genx.util.comm;

/**
 * The answer of a device to a file transfer. No device of this application
 * transfers files; every Command refuses it.
 */
public class FileTransferResponse
{
}
