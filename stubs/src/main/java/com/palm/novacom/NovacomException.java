/*
 * Stand-in for the novacom library in webOSDoctor.jar, which can't be had here:
 * the error that novacom reports.
 */
package com.palm.novacom;

public class NovacomException extends Exception {
    public NovacomException(String message) {
        super(message);
    }
}
