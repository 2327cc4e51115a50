package com.talrevan.common.exception;

/**
 * Abstract implementation of a runtime exception which uses a different display/human readable
 * message
 * for getMessage(). It would be implemented as such:
 *
 * class MyCustomException extends AbstractHumanReadableRuntimeException {
 *   public MyCustomException() {
 *     super("Custom humanReadableMessage");
 *   }
 *   public String getMessagePrefix() {
 *     return "Custom Prefix"; // can be null for no prefix
 *   }
 * }
 */
public abstract class AbstractHumanReadableRuntimeException extends RuntimeException implements IHumanReadableRuntimeException {
	private static final long serialVersionUID = 1L;

	private final String humanReadableMessage;

	public AbstractHumanReadableRuntimeException(String humanReadableMessage) {
		super(humanReadableMessage);
		this.humanReadableMessage = humanReadableMessage;
	}

	public AbstractHumanReadableRuntimeException(String humanReadableMessage, Throwable cause) {
		super(humanReadableMessage, cause);
		this.humanReadableMessage = humanReadableMessage;
	}

	@Override
	public abstract String getMessagePrefix();

	@Override
	public String getMessage() {
		// getMessage() is overridden to include the prefix, so stack traces and logs show "Prefix:
		// message" while the stored message stays unprefixed.
		return getHumanReadablePrefixAndMessage();
	}

	@Override
	public String getHumanReadablePrefixAndMessage() {
		// A null prefix yields the bare message; e.g. prefix "Load" and message "bad file" give
		// "Load: bad file".
		return (getMessagePrefix() != null ? getMessagePrefix() + ": " : "") + this.humanReadableMessage;
	}

	@Override
	public String getHumanReadableName() {
		// Returns only the message, without the prefix.
		return this.humanReadableMessage;
	}
}
