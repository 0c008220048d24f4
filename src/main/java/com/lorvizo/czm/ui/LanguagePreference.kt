/*
 * Restores a stored language choice by exact enum name, falling back to System otherwise.
 */
package com.lorvizo.czm.ui

enum class LanguagePreference {
    System,
    Local,
    English;

    companion object {
        fun fromStoredValue(value: String?): LanguagePreference =
            entries.firstOrNull { it.name == value } ?: System
    }
}
