package com.elberex.core.screens.share_screen.utils

/**
 * Spells Cyrillic letters in Latin ones, so that names of files sent, shared or saved stay
 * readable everywhere. Other characters are kept as they are.
 */
object Transliterate {
    private val letters = mapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "e",
        'ж' to "zh", 'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m",
        'н' to "n", 'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u",
        'ф' to "f", 'х' to "kh", 'ц' to "ts", 'ч' to "ch", 'ш' to "sh", 'щ' to "shch",
        'ъ' to "", 'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu", 'я' to "ya"
    )

    @JvmStatic
    fun transliterate(text: String?): String {
        val result = StringBuilder()
        text.orEmpty().forEach { char ->
            val latin = letters[char.lowercaseChar()]
            when {
                latin == null -> result.append(char)
                char.isUpperCase() -> result.append(latin.replaceFirstChar { it.uppercaseChar() })
                else -> result.append(latin)
            }
        }
        return result.toString()
    }
}
