/*
 * Renders a checkbox asset as a Compose row with an optional text label, built from the
 * deserialized Data. The box shows data.currentValue rather than keeping its own toggle state, and
 * each click hands the requested value to the Data's set callback through a coroutine.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.compose.ComposableAsset

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class CheckBox(assetContext: AssetContext) : ComposableAsset<CheckBox.Data>(assetContext, Data.serializer()) {

    /**
     * When absent from the asset, label defaults to null and currentValue defaults to false.
     */
    @Serializable
    data class Data(
        val label: String? = null,
        val currentValue: Boolean = false,
        private val set: (Boolean) -> Unit
    ) {
        // Runs the player-provided callback off the main thread
        suspend fun set(newValue: Boolean) = withContext(Dispatchers.Default) { set.invoke(newValue) }
    }

    @Composable
    override fun content(data: Data) {
        // This scope is tied to the composition, so a set call still pending is cancelled if the
        // checkbox leaves the composition.
        val coroutineScope = rememberCoroutineScope()
        Row(
            modifier = Modifier.testTag("CheckBox"),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Checkbox(
                checked = data.currentValue,
                onCheckedChange = { coroutineScope.launch { data.set(it) } }
            )
            // With a null label no Text is emitted, leaving only the checkbox in the row.
            data.label?.let { Text(it) }

        }
    }
}
