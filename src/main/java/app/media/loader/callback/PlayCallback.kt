package app.media.loader.callback

/**
 * Result listener of the screenshot saver: the saved file's path, or the path and the error.
 */
interface PlayCallback {
    fun onTextChanged(text: String?)

    fun onPairChanged(pair1: String?, pair2: String?)
}
