// Stand-in for ProtocolLib (4.x): thrown when a packet has no field to read or write.
package com.comphenix.protocol.reflect;

public class FieldAccessException extends RuntimeException {
    public FieldAccessException(String message) {
        super(message);
    }
}
