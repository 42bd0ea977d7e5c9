package com.elberex.core.data.attestation

import com.elberex.core.data.api.BaseElberexBean

/**
 * Сущность которая содержит полную информацию о тестах (экзамены и аттестации).
 * Нужно, чтобы полностью обрабатывать ответ от сервера.
 */
class FullTestsResponse : BaseElberexBean<FullTestsResponse.Levels, Any>(){

    /**
     * Wrapper for the data part of the response; levels stays null when the key is absent.
     */
    class Levels{
        var levels: List<LevelDTO>? = null
    }


}
