package app.update.model;

/**
 * Enum class for duration of the update snackbar or notification.
 */
public enum MessageDuration {
    /**
     * INDEFINITE keeps the message until dismissed; NORMAL uses the default duration.
     */
    NORMAL,
    INDEFINITE
}
