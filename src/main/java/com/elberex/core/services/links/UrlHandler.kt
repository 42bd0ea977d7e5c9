package com.elberex.core.services.links

/**
 * Handles links that leave the app.
 */
interface UrlHandler
