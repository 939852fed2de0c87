package com.renvolia.entertainment.entity

/**
 * An item of the user centre's function grid; type tells UserFragment what it opens.
 */
data class UserFunEntity(val name: String, val icon: String, val type: Int)
