package com.elberex.profile.screens.downloads

/**
 * Marks a holder of the downloads list that can be neither swiped away nor moved.
 */
interface NotMovable
