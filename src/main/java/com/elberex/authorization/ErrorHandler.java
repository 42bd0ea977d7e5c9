/*
 * Declares the contract for turning a numeric error code into display text.
 */
package com.elberex.authorization;

public interface ErrorHandler {

    String getStringForErrorWithContext(int code);

}
