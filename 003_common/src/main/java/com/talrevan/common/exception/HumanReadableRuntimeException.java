package com.talrevan.common.exception;

/**
 * Runtime exception which uses a different display/human readable message for getMessage(). It
 * would be implemented as such: new HumanReadableRuntimeException("Custom Prefix", "Custom
 * humanReadableMessage") // or new HumanReadableRuntimeException("Custom humanReadableMessage")
 * for no prefix
 */
public class HumanReadableRuntimeException extends AbstractHumanReadableRuntimeException {
	private static final long serialVersionUID = 1L;

	private String messagePrefix;

	public HumanReadableRuntimeException(Throwable throwable) {
		// Wrapping builds the message from the cause's simple class name and message, e.g.
		// "IOException - disk full"; a null cause throws NullPointerException here.
		super(throwable.getClass().getSimpleName() + " - " + throwable.getMessage(), throwable);
		this.messagePrefix = "General Exception";
	}

	public HumanReadableRuntimeException(String message) {
		// No prefix is set, so getMessagePrefix() returns null and output is just the message.
		super(message);
	}

	public HumanReadableRuntimeException(String messagePrefix, String message) {
		super(message);
		this.messagePrefix = messagePrefix;
	}

	/**
	 * @param messagePrefix Prefix for the message when outputting IHumanReadableException in reports or dialogs (ie toString())
	 * @param message The exception message without the prefix
	 * @param cause An exception that caused this exception
	 */
	public HumanReadableRuntimeException(String messagePrefix, String message, Throwable cause) {
		super(message, cause);
		this.messagePrefix = messagePrefix;
	}

	@Override
	public String getMessagePrefix() {
		// May be null when built without a prefix.
		return this.messagePrefix;
	}
}
