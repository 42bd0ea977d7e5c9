package com.elberex.learningprograms.screens.video

/**
 * Thrown when the material after an ended video is not one that the video screen can open next.
 */
class NextVideoIsNotInteractionException : Exception()
