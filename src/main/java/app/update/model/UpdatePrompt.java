package app.update.model;

/**
 * Enum class to select which type of prompt to show when an update is available.
 */
public enum UpdatePrompt {
    /**
     * Chooses how UpdateListener.onPrompt results are shown to the user.
     */
    DIALOG,
    SNACKBAR,
    NOTIFICATION
}
