/*
 * Callback pair for an update check: an error type, or the found update's details.
 */
package app.update.listener;

import app.update.info.UpdateInfo;
import app.update.model.UpdateErrorType;

public interface UpdateListener {
    void onError(UpdateErrorType error);

    void onPrompt(UpdateInfo updateInfo);
}
