package com.talrevan.common.exception;

/**
 * Marker interface for runtime exceptions. getMessage() is called for the exception stack trace
 */
public interface IHumanReadableRuntimeException extends IHumanReadableException {
}
