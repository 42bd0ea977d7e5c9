package com.elberex.events.screens.details

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean

// A server answer taken apart as (success, error), as the event details read it.

operator fun <S, L> BaseElberexBean<S, L>.component1(): S? = success

operator fun <S, L> BaseElberexBean<S, L>.component2(): ErrorBean<L>? = error
