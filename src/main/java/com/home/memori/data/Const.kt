/*
 * Shared empty-string constant, the fallback result of the link and referrer fetchers.
 */
package com.home.memori.data

object Const {
    const val EMPTY_STRING = ""
}
