package com.talrevan.common.exception;

/**
 * Interface for custom exceptions which use a different display/human readable message
 * (ie report or dialog).
 *
 * In order to display this in a readable way they should be implemented as such:
 *
 * class MyCustomException extends Exception implements IHumanReadableException {
 *   public MyCustomException(String message) {
 *     super(message);
 *   }
 *   @Override
 *   public String getMessagePrefix() {
 *     return "Custom Prefix"; // can be null for no prefix
 *   }
 *   @Override
 *   public String getHumanReadablePrefixAndMessage() {
 *     return (getMessagePrefix() != null ? getMessagePrefix() + ": " : "") +
 *            super.getMessage(); // custom humanReadableMessage
 *   }
 * }
 */
public interface IHumanReadableException extends IHumanReadable {

	/**
	 * Prefix for the exception message when outputting IHumanReadableException in reports or dialogs (ie toString())
	 */
	public String getMessagePrefix();

	/**
	 * Human-Readable version of the getMessage() (ie for report or dialog)
	 */
	public String getHumanReadablePrefixAndMessage();
}
