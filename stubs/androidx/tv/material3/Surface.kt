// Stand-in for androidx.tv:tv-material (not served here): Surface, its defaults and Border, handing on to
// compose material3 (theme, content colour). A clickable Surface is focusable and clicks on the D-pad centre
// or Enter key (held: long click); its colours, border, shape and scale follow focus and press.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape? = null) {
    companion object { val None = Border(BorderStroke(0.dp, Color.Transparent)) }
}

class SurfaceColors(val containerColor: Color, val contentColor: Color)
/**
 * The library's ClickableSurfaceColors also holds disabled container and content colours, which
 * its Surface uses when enabled is false. This stub has none, so a disabled clickable Surface here
 * draws its normal, focused or pressed colours.
 */
class ClickableSurfaceColors(
    val containerColor: Color, val contentColor: Color, val focusedContainerColor: Color,
    val focusedContentColor: Color, val pressedContainerColor: Color, val pressedContentColor: Color,
)
class ClickableSurfaceShape(val shape: Shape, val focusedShape: Shape, val pressedShape: Shape)
class ClickableSurfaceBorder(val border: Border, val focusedBorder: Border, val pressedBorder: Border)
class ClickableSurfaceScale(val scale: Float, val focusedScale: Float, val pressedScale: Float)

object SurfaceDefaults {
    @Composable
    fun colors(containerColor: Color = MaterialTheme.colorScheme.surface, contentColor: Color = contentColorFor(containerColor)) =
        SurfaceColors(containerColor, contentColor)
}

object ClickableSurfaceDefaults {
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
    ) = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor, pressedContainerColor, pressedContentColor)

    @Composable
    fun shape(shape: Shape = MaterialTheme.shapes.medium, focusedShape: Shape = shape, pressedShape: Shape = shape) =
        ClickableSurfaceShape(shape, focusedShape, pressedShape)

    fun border(border: Border = Border.None, focusedBorder: Border = border, pressedBorder: Border = focusedBorder) =
        ClickableSurfaceBorder(border, focusedBorder, pressedBorder)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale) =
        ClickableSurfaceScale(scale, focusedScale, pressedScale)
}

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    colors: SurfaceColors = SurfaceDefaults.colors(),
    content: @Composable BoxScope.() -> Unit,
) = SurfaceBox(modifier, shape, colors.containerColor, colors.contentColor, Border.None, content)

@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    fun <T> pick(normal: T, onFocus: T, onPress: T) = if (pressed) onPress else if (focused) onFocus else normal
    val s = pick(scale.scale, scale.focusedScale, scale.pressedScale)
    SurfaceBox(
        modifier.tvClickable(enabled, source, onClick, onLongClick).graphicsLayer { scaleX = s; scaleY = s },
        pick(shape.shape, shape.focusedShape, shape.pressedShape),
        pick(colors.containerColor, colors.focusedContainerColor, colors.pressedContainerColor),
        pick(colors.contentColor, colors.focusedContentColor, colors.pressedContentColor),
        pick(border.border, border.focusedBorder, border.pressedBorder),
        content,
    )
}

@Composable
private fun SurfaceBox(modifier: Modifier, shape: Shape, container: Color, content: Color, border: Border, body: @Composable BoxScope.() -> Unit) {
    CompositionLocalProvider(LocalContentColor provides content) {
        Box(modifier.background(container, shape).clip(shape), propagateMinConstraints = true) {
            body()
            if (border.border.width > 0.dp) {
                Box(Modifier.matchParentSize().padding(border.inset.coerceAtLeast(0.dp)).border(border.border, border.shape ?: shape))
            }
        }
    }
}

/** Focus, key clicks (centre/Enter; a held key long-clicks) and click semantics, reported to [source]. */
@Composable
internal fun Modifier.tvClickable(
    enabled: Boolean, source: MutableInteractionSource, click: () -> Unit, longClick: (() -> Unit)?,
): Modifier {
    var press by remember { mutableStateOf<PressInteraction.Press?>(null) }
    var longClicked by remember { mutableStateOf(false) }
    return onKeyEvent { e ->
        if (!enabled || e.key != Key.DirectionCenter && e.key != Key.Enter && e.key != Key.NumPadEnter) return@onKeyEvent false
        when (e.type) {
            KeyEventType.KeyDown -> {
                if (press == null) {
                    longClicked = false
                    press = PressInteraction.Press(Offset.Zero).also { source.tryEmit(it) }
                } else if (longClick != null && !longClicked && e.nativeKeyEvent.repeatCount > 0) {
                    longClicked = true
                    longClick()
                }
                true
            }
            KeyEventType.KeyUp -> {
                val wasPressed = press ?: return@onKeyEvent false
                source.tryEmit(PressInteraction.Release(wasPressed))
                press = null
                if (!longClicked) click()
                true
            }
            else -> false
        }
    }.semantics(mergeDescendants = true) {
        role = Role.Button
        if (enabled) {
            onClick { click(); true }
            if (longClick != null) onLongClick { longClick(); true }
        }
    }.focusable(enabled, source)
}
