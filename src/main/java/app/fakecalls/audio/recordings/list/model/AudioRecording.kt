package app.fakecalls.audio.recordings.list.model

/**
 * One file of the recordings folder; active is 1 for the recording that calls play, else 0.
 */
class AudioRecording(var path: String, var active: Int)
