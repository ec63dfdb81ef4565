/*
 * Renders a tab strip with one tab per item and, below it, the child asset of the selected item.
 * The selected index is Compose state local to content; clicking a tab stores its index, and the
 * next composition checks it against the current list before choosing what to show.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.asset.RenderableAsset
import com.intuit.playerui.android.compose.ComposableAsset
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

class Tabs(assetContext: AssetContext) : ComposableAsset<Tabs.Data>(assetContext, Tabs.Data.serializer()) {

    @Serializable
    data class Data(
        val tabItems: List<TabItem> = emptyList()
    )

    @Serializable
    data class TabItem(
        val title: String,
        @Contextual val child: RenderableAsset<@Contextual Any>? = null
    )

    @Composable
    override fun content(data: Data) {
        /**
         * Returning here renders nothing for an empty list and keeps the first-tab fallback below
         * from throwing IndexOutOfBoundsException.
         */
        if (data.tabItems.isEmpty()) return
        /**
         * remember keeps the index across recompositions and does not reset it when tabItems
         * changes: selecting index 2, then receiving a two-item list, shows tab 0.
         */
        var selectedIndex by remember { mutableStateOf(0) }
        // Falls back to the first tab when the selected index is out of range
        val shownIndex = if (selectedIndex in data.tabItems.indices) selectedIndex else 0
        val current = data.tabItems[shownIndex]

        Column(Modifier.fillMaxWidth().testTag("Tabs")) {
            // Passing shownIndex rather than selectedIndex keeps the row's indicator on the tab
            // whose child is rendered.
            TabRow(selectedTabIndex = shownIndex) {
                data.tabItems.forEachIndexed { idx, item ->
                    Tab(
                        selected = idx == shownIndex,
                        onClick = { selectedIndex = idx },
                        text = { Text(item.title) }
                    )
                }
            }

            // The child sits 8dp below the tab row.
            current.child?.let { it.compose(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) }
        }
    }
}
