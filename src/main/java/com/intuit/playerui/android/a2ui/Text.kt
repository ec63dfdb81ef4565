/*
 * Renders a text asset as a Material Text composable, with a typography style chosen from the
 * optional variant. Data.serializer() is handed to the ComposableAsset base, and content receives
 * the decoded Data.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.compose.ComposableAsset
import kotlinx.serialization.Serializable

class Text(assetContext: AssetContext) : ComposableAsset<Text.Data>(assetContext, Data.serializer()) {

    /**
     * Both fields default to null, so a payload missing either key still deserializes.
     */
    @Serializable
    data class Data(
        val text: String? = null,
        val variant: String? = null,
    )

    @Composable
    override fun content(data: Data) {
        // Heading variants map to Material styles two levels smaller; unknown or missing variants use body1
        val textStyle: TextStyle = when (data.variant) {
            "h1" -> MaterialTheme.typography.h3
            "h2" -> MaterialTheme.typography.h4
            "h3" -> MaterialTheme.typography.h5
            "h4" -> MaterialTheme.typography.h6
            "h5" -> MaterialTheme.typography.subtitle1
            "caption" -> MaterialTheme.typography.caption
            else -> MaterialTheme.typography.body1
        }
        /**
         * A null text renders as an empty string instead of skipping the composable.
         */
        Text(
            text = data.text ?: "",
            style = textStyle,
        )
    }
}
