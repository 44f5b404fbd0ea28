package app.player

import e.d.a.a.n1.r

class VideoSizeListener (val controller : PlayerController) : r {

    /**
     * Landscape video forces landscape, and square or taller video forces portrait; toggling
     * happens only when the portrait flag disagrees.
     */
    override fun a(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        when {
            width > height -> {
                if (controller.portrait) {
                    controller.toggleOrientation()
                }
            }
            !controller.portrait -> {
                controller.toggleOrientation()
            }
        }
    }
    override fun G(width: Int, height: Int) { }
    override fun b() {}
}
