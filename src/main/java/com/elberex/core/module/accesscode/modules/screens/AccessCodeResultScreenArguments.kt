/*
 * An empty result the presenter sends back when a code is accepted.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.screens.ResultScreenArguments

class AccessCodeResultScreenArguments : ResultScreenArguments()
