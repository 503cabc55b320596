package com.beldaria.app.ui.interaction

import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.ClickableSurfaceShape
import androidx.tv.material3.Surface

/** The platform's UI sounds (no audio files); they play only when the system's touch sounds are on. */
class TvInteractionSounds(private val view: View) {
    fun playSelect() = view.playSoundEffect(SoundEffectConstants.CLICK)
    fun playNavigate() = view.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN)
}

@Composable
fun rememberTvInteractionSounds(): TvInteractionSounds {
    val view = LocalView.current
    return remember(view) { TvInteractionSounds(view) }
}

/** A tv-material Surface that plays the select sound on click and also takes mouse and touch presses. */
@Composable
fun TvClickableSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    content: @Composable BoxScope.() -> Unit,
) {
    val sounds = rememberTvInteractionSounds()
    val click = remember(sounds, onClick) { { sounds.playSelect(); onClick() } }
    Surface(
        onClick = click,
        onLongClick = onLongClick,
        modifier = modifier.mouseClickable(onLongClick = onLongClick, onClick = click),
        shape = shape,
        colors = colors,
        border = border,
        scale = scale,
        content = content,
    )
}

/** A tv-material Button that plays the select sound on click and also takes mouse and touch presses. */
@Composable
fun TvButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.colors(),
    content: @Composable RowScope.() -> Unit,
) {
    val sounds = rememberTvInteractionSounds()
    val click = remember(sounds, onClick) { { sounds.playSelect(); onClick() } }
    Button(onClick = click, modifier = modifier.mouseClickable(onClick = click), colors = colors, content = content)
}
