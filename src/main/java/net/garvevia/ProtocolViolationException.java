/*
 * Checked base exception for cookie parse errors, built on the HTTP library's ProtocolException.
 */
package net.garvevia;

import org.apache.http.ProtocolException;

public class ProtocolViolationException extends ProtocolException {
    public ProtocolViolationException(String message) {
        super(message);
    }
}
