package com.elberex.screens;

import java.io.Serializable;

/**
 * A result handed back to the screen that becomes current after RouterWrapper.backWithResult.
 */
public abstract class ResultScreenArguments implements Serializable {
}
