package com.intuit.playerui.android.a2ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.compose.ComposableAsset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

/**
 * This asset is intended to represent a slider that a user can use to select a value.
 *
 * @property currentValue The current value of the slider, intended to be used for rendering.
 * @property minValue The minimum bound of the range representable by this Slider.
 * @property maxValue The maximum bound of the range representable by this Slider.
 *
 */
class Slider(
    assetContext: AssetContext
) : ComposableAsset<Slider.Data>(assetContext, Data.serializer()) {

    @Serializable
    data class Data(
        val currentValue: Double = 0.0,
        val minValue: Double = 0.0,
        val maxValue: Double = 100.0,
        private val set: (Double) -> Unit,
    ) {
        /**
         * Runs the callback on Dispatchers.Default rather than the caller's thread and suspends
         * until it returns.
         */
        suspend fun set(newValue: Double) {
            withContext(Dispatchers.Default) {
                set.invoke(newValue)
            }
        }
    }

    @Composable
    override fun content(data: Data) {

        // Coroutines started from this scope are cancelled when this content leaves the
        // composition.
        val coroutineScope = rememberCoroutineScope()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("Slider"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Values cross between Double and Float, so precision beyond Float is lost both ways.
            // The change handler is rebuilt only when the scope or data changes, and every change
            // launches its own coroutine.
            Slider(
                value = data.currentValue.toFloat(),
                onValueChange = remember(coroutineScope, data) { { coroutineScope.launch { data.set(it.toDouble()) } } },
                valueRange = data.minValue.toFloat()..data.maxValue.toFloat()
            )

            // Shows the raw Double text, so 42 reads as "42.0".
            Text(data.currentValue.toString(), style = MaterialTheme.typography.caption)
        }
    }
}
