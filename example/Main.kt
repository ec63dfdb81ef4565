// Example program: does the host's part, showing the assets of a view file in a window.
package example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.intuit.playerui.android.Player
import com.intuit.playerui.android.a2ui.A2UIPlugin
import com.intuit.playerui.android.compose.compose
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * args[0] must be the path of a JSON file whose top level is an array of asset objects; with no
 * argument the call throws before any window opens.
 */
fun main(args: Array<String>) {
    // The plugin must register its asset types before create runs, since create looks the type up
    // with getValue and throws on an unknown one.
    val player = Player().also(A2UIPlugin()::apply)
    // Assets are built once, outside composition, so each recomposition reuses the same objects;
    // every array element must be an object with a registered "type".
    val view = Json.parseToJsonElement(File(args[0]).readText()).jsonArray.map { player.create(it.jsonObject) }
    application {
        Window(onCloseRequest = ::exitApplication, title = args[0]) {
            MaterialTheme {
                // The column scrolls, so a long view stays reachable, and it puts 12 dp between
                // the top-level assets.
                Column(
                    Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) { view.forEach { it.compose() } }
            }
        }
    }
}
