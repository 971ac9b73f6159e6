/*
 * Implements SettingsStorage on a SharedPreferences file named by the settings_storage_name string
 * and opened from the application context. Each getter reads its key with a default, and each
 * setter writes with apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package nl.obrorex.polertiek.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.utils.Constants;

/**
 * Keeps the switches in private SharedPreferences, so every new instance sees the stored values.
 * Audio and broccoli default to on, push to PUSH_NOTIFICATION_DEFAULT_STATE.
 */
public class SettingsStorageImpl implements SettingsStorage {
    /**
     * These key names are what is stored on disk; renaming one leaves the old value unreachable,
     * and its getter falls back to the default.
     */
    private static final String KEY_AUDIO_ENABLED = "key_audio_enabled";
    private static final String KEY_BROCCOLI_ENABLED = "key_broccoli_enabled";
    private static final String KEY_PUSH_NOTIF_ENABLED = "key_push_notif_enabled";

    private final SharedPreferences mPreferences;

    public SettingsStorageImpl() {
        // ApplicationContext.get() must already return a context when an instance is constructed.
        Context context = ApplicationContext.get();
        mPreferences = context.getSharedPreferences(context.getString(R.string.settings_storage_name), Context.MODE_PRIVATE);
    }

    @Override
    public boolean isAudioEnabled() {
        return mPreferences.getBoolean(KEY_AUDIO_ENABLED, true);
    }

    @Override
    public boolean isBroccoliEnabled() {
        return mPreferences.getBoolean(KEY_BROCCOLI_ENABLED, true);
    }

    @Override
    public boolean isPushNotifEnabled() {
        return mPreferences.getBoolean(KEY_PUSH_NOTIF_ENABLED, Constants.PushNotificationsConstants.PUSH_NOTIFICATION_DEFAULT_STATE);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_AUDIO_ENABLED, enabled).apply();
    }

    @Override
    public void setBroccoliEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_BROCCOLI_ENABLED, enabled).apply();
    }

    @Override
    public void setPushNotifEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_PUSH_NOTIF_ENABLED, enabled).apply();
    }
}
