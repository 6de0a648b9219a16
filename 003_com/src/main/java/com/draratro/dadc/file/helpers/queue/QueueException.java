package com.draratro.dadc.file.helpers.queue;

/**
 * QueueException
 */
final public class QueueException extends RuntimeException{
	/**
	* Constructs an QueueException with the specified
	* detail message.
	* A detail message is a String that describes this
	* particular exception.
	* @param s the String that contains a detailed
	* message
	*/
	public QueueException(String s){
		// Only a message is kept; no cause is chained, so the original exception's stack is lost
		// when one is wrapped.
		super(s);
	}


}
