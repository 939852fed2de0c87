package com.renvolia.entertainment.model

/**
 * The inviter's id, decoded from a share code on the clipboard.
 */
data class ClipBoardEvent(val content: String)
