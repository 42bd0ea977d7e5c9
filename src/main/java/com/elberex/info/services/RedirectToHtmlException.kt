/*
 * Throwable subclass that carries only a message, used by the info services to signal an HTML
 * redirect.
 */
package com.elberex.info.services

class RedirectToHtmlException(message: String) : Throwable(message)
