package com.lorvizo.czm.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.lorvizo.czm.R

/**
 * Stored by name, like LanguagePreference; System follows the device.
 */
enum class ThemePreference {
    System,
    Light,
    Dark;

    companion object {
        fun fromStoredValue(value: String?): ThemePreference =
            entries.firstOrNull { it.name == value } ?: System
    }
}

@Composable
fun LorviZoTheme(themePreference: ThemePreference, content: @Composable () -> Unit) {
    val dark = when (themePreference) {
        ThemePreference.System -> isSystemInDarkTheme()
        ThemePreference.Light -> false
        ThemePreference.Dark -> true
    }
    val seedBlue = colorResource(R.color.seed_blue)
    val colorScheme = if (dark) {
        darkColorScheme(primary = seedBlue, onPrimary = Color.White)
    } else {
        val surface = colorResource(R.color.surface_light)
        lightColorScheme(primary = seedBlue, background = surface, surface = surface)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
