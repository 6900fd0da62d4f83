/*
 * Groups five string constants, each holding its own name as value.
 */
package com.home.memori.prezentation.navigation

object NavConst {
    const val START = "START"
    const val INFO = "INFO"
    const val OPEN = "OPEN"
    const val WEB = "WEB"
    const val WEB2 = "WEB2"
}
