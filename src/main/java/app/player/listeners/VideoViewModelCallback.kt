package app.player.listeners

import app.media.loader.callback.PlayCallback
import video.player.ui.VideoViewModel

class VideoViewModelCallback(private val viewModel: VideoViewModel) : PlayCallback {
    override fun onTextChanged(text: String?) {
        // postValue is safe from background threads; observers see the value on the main thread.
        viewModel.saveResult.postValue(text)
    }

    override fun onPairChanged(pair1: String?, pair2: String?) {
        // Both pair arguments are ignored; the save result is cleared.
        viewModel.saveResult.postValue("")
    }
}
