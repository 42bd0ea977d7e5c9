package com.elberex.core.services.links

/**
 * The Android side's handler of links that leave the app.
 */
class AndroidUrlHandler : UrlHandler
