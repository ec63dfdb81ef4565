// Stand-in for the player host: the base of every asset.
package com.intuit.playerui.android.asset

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.intuit.playerui.android.AssetContext

abstract class RenderableAsset<T>(val assetContext: AssetContext) {
    @Composable
    abstract fun render(modifier: Modifier)
}
