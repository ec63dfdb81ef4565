/*
 * Renders a text-input asset as a Material outlined text field, driven by deserialized data that
 * carries a label, the current value, a field type, validation and a setter callback. The field
 * type string selects the masking, keyboard type and single-line mode. Each edit is passed through
 * a coroutine to the data's setter, which runs the callback on the default dispatcher. A
 * validation message both marks the field as in error and is shown as caption text below it.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.intuit.playerui.android.AssetContext
import com.intuit.playerui.android.compose.ComposableAsset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class TextField(assetContext: AssetContext) : ComposableAsset<TextField.Data>(assetContext, Data.serializer()) {
    @Serializable
    data class Validation(val message: String? = null, val severity: String? = null)

    @Serializable
    data class Data(
        val label: String? = null,
        val currentValue: String? = null,
        val textFieldType: String? = null,
        val validation: Validation? = null,
        private val set: (String?) -> Unit
    ) {
        /**
         * Suspends the caller until the stored callback has returned on Dispatchers.Default.
         */
        suspend fun set(newValue: String?) {
            withContext(Dispatchers.Default) {
                // invoke the callback property, not this suspend function
                set.invoke(newValue)
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    @Composable
    override fun content(data: Data) {
        val coroutineScope = rememberCoroutineScope()

        // Any non-null message counts as an error, whatever its severity; severity is never read
        // here.
        val errorState = data.validation?.message != null

        // Only the exact string "obscured" masks input; a null or any other type shows plain text.
        val visualTransform = if (data.textFieldType == "obscured") {
            PasswordVisualTransformation()
        } else {
            VisualTransformation.None
        }

        val inputType = if (data.textFieldType == "number") {
            KeyboardType.Number
        } else {
            KeyboardType.Text
        }

        // A null current value is shown as an empty field.
        val textValue = data.currentValue ?: ""

        OutlinedTextField(
            value = textValue,
            onValueChange = remember(coroutineScope, data) {
                { newValue ->
                    coroutineScope.launch {
                        // Each keystroke launches its own coroutine, so an earlier set is not
                        // cancelled when a later one starts. The handler is remembered per scope
                        // and data instance, so new data gives a new handler.
                        data.set(newValue)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("TextField"),
            label = data.label?.let {
                {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.caption
                    )
                }
            },
            singleLine = data.textFieldType != "longText",
            visualTransformation = visualTransform,
            isError = errorState,
            keyboardOptions = KeyboardOptions(
                keyboardType = inputType
            )
        )
        // Placed after the field as a sibling, so its position depends on the parent layout.
        data.validation?.message?.let { errorMessage ->
            Text(
                text = errorMessage,
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.caption
            )
        }
    }
}
