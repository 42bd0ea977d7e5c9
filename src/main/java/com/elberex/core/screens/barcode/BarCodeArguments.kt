/*
 * Carries the callback that receives the decoded barcode text.
 */
package com.elberex.core.screens.barcode

import com.elberex.screens.ScreenArguments

class BarCodeArguments(val function: (String) -> Unit) : ScreenArguments
