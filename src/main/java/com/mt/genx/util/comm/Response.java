package com.mt.genx.util.comm;

/**
 * The bytes a device sent, one char per byte (0 to 255).
 */
public class Response
{
    private String response;

    public Response(String response)
    {
        this.response = response;
    }

    public String getResponse()
    {
        return response;
    }
}
