// Stand-in for NBTAPI: the unchecked exception it throws, e.g. for SNBT that does not parse.
package de.tr7zw.nbtapi;

public class NbtApiException extends RuntimeException {
    public NbtApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
