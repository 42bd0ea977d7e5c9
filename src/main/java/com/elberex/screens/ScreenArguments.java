package com.elberex.screens;

import java.io.Serializable;

/**
 * Marker for the arguments a screen is opened with; serializable so router state can be saved.
 */
public interface ScreenArguments extends Serializable {
}
