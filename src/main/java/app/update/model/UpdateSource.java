package app.update.model;

/**
 * Enum class for the source from where you want to check for update.
 */
public enum UpdateSource {
    /**
     * Where the latest version info is read from; XML and JSON need a URL.
     */
    GOOGLE_PLAY,
    GITHUB,
    AMAZON,
    FDROID,
    XML,
    JSON
}
