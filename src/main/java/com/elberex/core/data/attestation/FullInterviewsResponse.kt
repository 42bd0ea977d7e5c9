package com.elberex.core.data.attestation

import com.elberex.core.data.api.BaseElberexBean

/**
 * Сущность которая содержит полную информацию об собеседованиях.
 * Нужно, чтобы полностью обрабатывать ответ от сервера.
 */
class FullInterviewsResponse : BaseElberexBean<Levels, Any>()
