/*
 * A singleton DaoExtender for BlockingSimpleMessageDto records with Int keys, built on the
 * injected MessagesDaoProvider.
 */
package com.elberex.core.providers

import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BlockingMessageProvider @Inject constructor(
    messagesDaoProvider: MessagesDaoProvider
) : DaoExtender<Int, BlockingSimpleMessageDto>(
    messagesDaoProvider,
    BlockingSimpleMessageDto::class.java
)
