// Stand-in for the player host: an asset drawn by Compose from its decoded data.
package com.intuit.playerui.android.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.asset.RenderableAsset
import kotlinx.serialization.KSerializer

/** Renders [this] asset, e.g. a child asset. */
@Composable
fun RenderableAsset<*>.compose(modifier: Modifier = Modifier) = render(modifier)

abstract class ComposableAsset<Data>(
    assetContext: AssetContext,
    private val serializer: KSerializer<Data>,
) : RenderableAsset<Data>(assetContext) {

    @Composable
    abstract fun content(data: Data)

    /** Decodes the asset's JSON on each composition, so a change to the data model it reads re-renders it. */
    @Composable
    override fun render(modifier: Modifier) {
        val data = assetContext.player.decode(assetContext.json, serializer)
        Column(modifier) { content(data) }
    }

    fun beacon(action: String, element: String) = assetContext.player.beacon(action, element)

    @Composable
    fun compose(asset: RenderableAsset<*>, modifier: Modifier = Modifier) = asset.render(modifier)

    @JvmName("composeChild")
    @Composable
    fun RenderableAsset<*>.compose(modifier: Modifier = Modifier) = render(modifier)
}
