/*
 * Checked exception whose text is kept only in the public message field; nothing is passed to the
 * Exception constructor, so getMessage() returns null.
 */
package com.melvitix.jsnx.book.exception;

public class NoPermissionException extends Exception {
    public String message;

    public NoPermissionException(String message) {
        this.message = message;
    }
}
