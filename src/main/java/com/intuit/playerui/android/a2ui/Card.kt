/*
 * Renders an asset as a full-width card with 2dp elevation. Its data, read with Data's serializer,
 * holds one optional child asset, which is drawn inside the card with 16dp padding.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.asset.RenderableAsset
import com.intuit.playerui.android.compose.ComposableAsset
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

class Card(assetContext: AssetContext) : ComposableAsset<Card.Data>(assetContext, Data.serializer()) {

    @Composable
    override fun content(data: Data) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            elevation = 2.dp
        ) {
            // When child is null the card is drawn empty; otherwise the child gets its own
            // full-width, padded modifier, so the padding sits inside the card's edge.
            data.child?.let { compose(it, Modifier.fillMaxWidth().padding(16.dp)) }
        }
    }

    @Serializable
    data class Data(
        @Contextual val child: RenderableAsset<@Contextual Any>? = null
    )
}
