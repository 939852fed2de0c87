package com.renvolia.entertainment.utils

/**
 * A share code is a numeric user id written in base 32 over [CHARS], then one check character.
 */
object ShareCodeGenerator {
    private const val CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ"

    fun generateShareCode(userId: String): String {
        val body = userId.toLong().toString(32).map { CHARS[Character.digit(it, 32)] }.joinToString("")
        return body + check(body)
    }

    /**
     * The user id that [code] stands for, or "" for text that is no share code.
     */
    fun decodeShareCode(code: String): String {
        val text = code.trim()
        if (text.length < 2 || text.any { it !in CHARS }) return ""
        val body = text.dropLast(1)
        if (check(body) != text.last()) return ""
        return body.fold(0L) { id, c -> id * 32 + CHARS.indexOf(c) }.toString()
    }

    private fun check(body: String) =
        CHARS[body.withIndex().sumOf { (i, c) -> (i + 1) * CHARS.indexOf(c) } % CHARS.length]
}
