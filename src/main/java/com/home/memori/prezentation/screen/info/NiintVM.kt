/*
 * Declares an empty class with no members, state or behavior.
 */
package com.home.memori.prezentation.screen.info

class NiintVM
