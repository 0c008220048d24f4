/*
 * Hosts the Compose UI and keeps the user's theme and language choices in private shared
 * preferences. Stored values are read once into remembered Compose state and passed, with change
 * callbacks, to LorviZoApp inside LorviZoTheme. Each callback first updates the state so the UI
 * recomposes, then writes the new choice back. Reads and writes use the same keys, so a saved
 * choice is restored on the next launch.
 */
package com.lorvizo.czm

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lorvizo.czm.data.WifiRepository
import com.lorvizo.czm.ui.LanguagePreference
import com.lorvizo.czm.ui.LorviZoApp
import com.lorvizo.czm.ui.theme.ThemePreference
import com.lorvizo.czm.ui.theme.LorviZoTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Opened before setContent so one instance is captured by the composition and used as the
        // key for both remembered callbacks.
        val preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        setContent {
            // A missing key yields null, and fromStoredValue then picks the starting value; later
            // recompositions keep the in-memory state instead of rereading storage.
            var themePreference by remember {
                mutableStateOf(
                    ThemePreference.fromStoredValue(
                        preferences.getString(KEY_THEME_PREFERENCE, null)
                    )
                )
            }
            var languagePreference by remember {
                mutableStateOf(
                    LanguagePreference.fromStoredValue(
                        preferences.getString(KEY_LANGUAGE_PREFERENCE, null)
                    )
                )
            }

            LorviZoTheme(themePreference = themePreference) {
                val repository = WifiRepository(applicationContext)
                // Both callbacks are remembered per preferences instance so LorviZoApp gets a
                // stable lambda and is not recomposed just because this block ran again.
                val onThemePreferenceChange: (ThemePreference) -> Unit =
                    remember(preferences) {
                        { preference: ThemePreference ->
                            themePreference = preference
                            // Stores the enum constant's name, the same text fromStoredValue
                            // receives on the next start; apply writes in the background without
                            // blocking the UI thread.
                            preferences.edit()
                                .putString(KEY_THEME_PREFERENCE, preference.name)
                                .apply()
                        }
                    }
                val onLanguagePreferenceChange: (LanguagePreference) -> Unit =
                    remember(preferences) {
                        { preference: LanguagePreference ->
                            languagePreference = preference
                            preferences.edit()
                                .putString(KEY_LANGUAGE_PREFERENCE, preference.name)
                                .apply()
                        }
                    }
                LorviZoApp(
                    repository = repository,
                    themePreference = themePreference,
                    languagePreference = languagePreference,
                    onThemePreferenceChange = onThemePreferenceChange,
                    onLanguagePreferenceChange = onLanguagePreferenceChange
                )
            }
        }
    }

    /**
     * Renaming these keys or the file name makes previously saved choices unreachable, so both
     * fall back to whatever fromStoredValue returns for null.
     */
    private companion object {
        const val PREFERENCES_NAME = "lorvizo_preferences"
        const val KEY_THEME_PREFERENCE = "theme_preference"
        const val KEY_LANGUAGE_PREFERENCE = "language_preference"
    }
}
