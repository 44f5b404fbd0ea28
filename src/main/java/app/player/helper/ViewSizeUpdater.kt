package app.player.helper

/**
 * Runnable to update view size after layout
 * Used to get accurate view dimensions for gesture calculations
 */
class ViewSizeUpdater(val controller: GestureController) : Runnable {

    override fun run() {
        // Read only once, so later size changes do not update viewWidth.
        controller.viewWidth = controller.targetView.width
    }
}
