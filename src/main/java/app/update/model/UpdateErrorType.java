package app.update.model;

/**
 * Enum class for the update error type.
 */
public enum UpdateErrorType {
    /**
     * Reported to UpdateListener.onError; names the check that failed rather than carrying
     * details.
     */
    UPDATE_VARIES_BY_DEVICE,
    GITHUB_USER_REPO_INVALID,
    NETWORK_NOT_AVAILABLE,
    XML_URL_MALFORMED,
    XML_ERROR,
    JSON_URL_MALFORMED,
    JSON_ERROR
}
