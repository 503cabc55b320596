package com.beldaria.app.ui.screens.player

import androidx.media3.ui.AspectRatioFrameLayout

/** How the video fills the screen; [resizeMode] is the media3 PlayerView mode that shows it. */
enum class AspectRatio(val modeName: String, val resizeMode: Int) {
    FIT("Fit", AspectRatioFrameLayout.RESIZE_MODE_FIT),
    FILL("Stretch", AspectRatioFrameLayout.RESIZE_MODE_FILL),
    ZOOM("Zoom", AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
}
