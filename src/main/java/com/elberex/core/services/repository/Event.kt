package com.elberex.core.services.repository

/**
 * Something a repository step produced.
 */
abstract class Event<T>
