// Stand-in for the Bukkit API: org.bukkit.event.EventException, thrown when a handler fails.
package org.bukkit.event;

public class EventException extends Exception {
    private static final long serialVersionUID = 3532808232324183999L;
    private final Throwable cause;

    public EventException(Throwable throwable) {
        cause = throwable;
    }

    public EventException() {
        cause = null;
    }

    public EventException(Throwable cause, String message) {
        super(message);
        this.cause = cause;
    }

    public EventException(String message) {
        super(message);
        cause = null;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
