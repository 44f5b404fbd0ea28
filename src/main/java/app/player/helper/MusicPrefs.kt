package app.player.helper

import android.content.Context
import android.content.SharedPreferences
import video.player.ui.App

/**
 * Preferences management object
 * Handles local storage of audio settings
 */
object MusicPrefs {

    /**
     * Gets the SharedPreferences instance
     * @return SharedPreferences instance
     */
    fun getPreferences(): SharedPreferences {
        // Every setting lives in the private "music_config" file. GestureController also writes
        // "volume" and "bright" here.
        return App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE)
    }

    /**
     * Gets the Editor for SharedPreferences
     * @return Editor instance
     */
    fun editPreferences(): SharedPreferences.Editor {
        // Each call returns a new editor, and changes take effect only after apply or commit.
        return getPreferences().edit()
    }

    /**
     * Gets the default equalizer preset
     * @return default equalizer index
     */
    fun getDefaultEqualizer(): Int {
        return getPreferences().getInt("equalizerDefault", 0)
    }

    /**
     * Checks if equalizer is enabled
     * @return true if enabled, false otherwise
     */
    fun isEqualizerOpen(): Boolean {
        // Reads as enabled when never saved.
        return getPreferences().getBoolean("equalizerOpen", true)
    }

    /**
     * Gets the saved equalizer band levels
     * @return array of 5 band levels
     */
    fun getEqualizerStates(): IntArray {
        // Always exactly five bands, under keys equalizerState0 to equalizerState4. Missing keys
        // read as 0.
        return intArrayOf(
            getPreferences().getInt("equalizerState0", 0),
            getPreferences().getInt("equalizerState1", 0),
            getPreferences().getInt("equalizerState2", 0),
            getPreferences().getInt("equalizerState3", 0),
            getPreferences().getInt("equalizerState4", 0)
        )
    }
}
