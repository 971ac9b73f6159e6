package nl.obrorex.polertiek.model.settings;

/**
 * The user's switches: broccoli, audio and push notifications.
 */
public interface SettingsStorage {
    boolean isAudioEnabled();

    boolean isBroccoliEnabled();

    boolean isPushNotifEnabled();

    void setAudioEnabled(boolean enabled);

    void setBroccoliEnabled(boolean enabled);

    void setPushNotifEnabled(boolean enabled);
}
