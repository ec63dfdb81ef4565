/*
 * Renders a Player asset as a full-width Material button containing its optional child asset. Data
 * decoded by the serializer passed to ComposableAsset drives content(), which builds one
 * remembered click handler and picks the button style from the variant.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.asset.RenderableAsset
import com.intuit.playerui.android.compose.ComposableAsset
import com.intuit.playerui.android.compose.compose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Contextual
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * Button asset. Clicks emit a `clicked` beacon and run the data's `run` action.
 *
 * Gated on variant: "outline"/"ghost" render as an [OutlinedButton]; everything
 * else falls back to the default [Button].
 */
class Button(assetContext: AssetContext) : ComposableAsset<Button.Data>(assetContext, Data.serializer()) {
    @Composable
    override fun content(data: Data) {
        val scope = rememberCoroutineScope()
        // Keyed on this, scope and data, so the handler is rebuilt only when one of these changes;
        // keys are compared with equals, so an equal Data keeps the old lambda.
        val onClick: () -> Unit = remember(this, scope, data) {
            {
                // Sent synchronously, so the beacon always goes out before the action starts.
                beacon("clicked", "Button")
                // launch returns at once, so the click does not wait for the action; it is
                // cancelled if the button leaves composition.
                scope.launch { data.run() }
            }
        }
        // Both variants share this tag, so tests cannot tell them apart by tag.
        val modifier = Modifier.fillMaxWidth().testTag("Button")

        // A null or unknown variant takes the default branch; a null child gives an empty button.
        when (data.variant) {
            "outline", "ghost" -> OutlinedButton(onClick, modifier) { data.child?.compose() }
            else -> Button(onClick, modifier) { data.child?.compose() }
        }
    }

    /**
     * run is private, so callers go through the suspend run(), which invokes the property off the
     * main thread.
     */
    @Serializable
    data class Data(
        @Contextual val child: RenderableAsset<@Contextual Any>? = null,
        val variant: String? = null,
        @Polymorphic private val run: () -> Unit,
    ) {
        /** Invokes the button's action on the default dispatcher. */
        suspend fun run() = withContext(Dispatchers.Default) { run.invoke() }
    }
}
