/*
 * Each asset that the plugin registers is tested the same way: a JSON literal is built through a
 * player with the plugin applied, then rendered with the Compose test rule. The test then acts on
 * the semantics tree and checks the shown text, the player's model, beacons and actions. Callbacks
 * write the model inside withMutableSnapshot, so tests wait on the model before they assert on the
 * re-rendered UI.
 */
package com.intuit.playerui.android.a2ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.intuit.playerui.android.Player
import com.intuit.playerui.android.compose.compose
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class AssetsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty model and empty
     * beacon and action lists.
     */
    private val player = Player().also(A2UIPlugin()::apply)

    /**
     * create runs before setContent, so an unregistered type fails here. The asset's JSON is
     * decoded again on each composition against the current model.
     */
    private fun show(json: String) {
        val asset = player.create(Json.parseToJsonElement(json).jsonObject)
        rule.setContent { asset.compose() }
    }

    /**
     * Polls for up to five seconds. JsonPrimitive equality compares content and whether it is a
     * string, so the value the callback writes must match in both.
     */
    private fun waitForModel(path: String, value: JsonPrimitive) =
        rule.waitUntil(5_000) { player.model[path] == value }

    @Test
    fun textShowsItsText() {
        show("""{"type": "Text", "text": "Hello", "variant": "h1"}""")
        rule.onNodeWithText("Hello").assertExists()
    }

    @Test
    fun buttonShowsChildLabelAndClickSendsBeaconThenRunsAction() {
        show("""{"type": "Button", "child": {"type": "Text", "text": "Send"}, "run": {"action": "submit"}}""")
        rule.onNodeWithText("Send").performClick()
        // The wait is on actions because the button is expected to send its beacon before it runs
        // the action.
        rule.waitUntil(5_000) { player.actions.isNotEmpty() }
        assertEquals(listOf("clicked" to "Button"), player.beacons.toList())
        assertEquals(listOf("submit"), player.actions.toList())
    }

    @Test
    fun cardShowsItsChild() {
        show("""{"type": "Card", "child": {"type": "Text", "text": "Inside"}}""")
        rule.onNodeWithText("Inside").assertExists()
    }

    @Test
    fun tabClickShowsThatTabsChild() {
        show(
            """{"type": "Tabs", "tabItems": [
                {"title": "One", "child": {"type": "Text", "text": "first"}},
                {"title": "Two", "child": {"type": "Text", "text": "second"}}]}"""
        )
        rule.onNodeWithText("first").assertExists()
        rule.onNodeWithText("Two").performClick()
        rule.onNodeWithText("second").assertExists()
        rule.onNodeWithText("first").assertDoesNotExist()
    }

    @Test
    fun fewerTabsAfterALaterOneIsSelectedShowsTheFirst() {
        val tab = { n: Int -> """{"title": "T$n", "child": {"type": "Text", "text": "child $n"}}""" }
        // The model is filled before show, so "{{tabs}}" resolves to a two-tab array at the first
        // decode.
        player.model["tabs"] = Json.parseToJsonElement("[${tab(1)}, ${tab(2)}]")
        show("""{"type": "Tabs", "tabItems": "{{tabs}}"}""")
        rule.onNodeWithText("T2").performClick()
        // Shrinking the list to one tab while index 1 is selected must make the first tab's child
        // show, not fail.
        rule.runOnIdle { player.model["tabs"] = Json.parseToJsonElement("[${tab(1)}]") }
        rule.onNodeWithText("child 1").assertExists()
    }

    @Test
    fun emptyTabListShowsNothing() {
        show("""{"type": "Tabs", "tabItems": []}""")
        rule.onNodeWithTag("Tabs").assertDoesNotExist()
    }

    @Test
    fun checkBoxTapReachesModelAndComesBack() {
        show("""{"type": "CheckBox", "label": "Agree", "currentValue": "{{form.agree}}", "set": {"binding": "form.agree"}}""")
        rule.onNodeWithText("Agree").assertExists()
        // The match is on the node with a toggle state, not on the label text.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)).performClick()
        waitForModel("form.agree", JsonPrimitive(true))
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)).assertIsOn()
    }

    @Test
    fun textFieldEditReachesModelAndComesBack() {
        show("""{"type": "TextField", "label": "Name", "currentValue": "{{form.name}}", "set": {"binding": "form.name"}}""")
        rule.onNodeWithTag("TextField").performTextInput("Ann")
        waitForModel("form.name", JsonPrimitive("Ann"))
        rule.onNodeWithText("Ann").assertExists()
    }

    @Test
    fun validationMessagePutsFieldInErrorAndShowsMessage() {
        // With no binding, the callback only records the "edit" action, so the error state comes
        // from the validation message alone.
        show("""{"type": "TextField", "validation": {"message": "Required"}, "set": {"action": "edit"}}""")
        rule.onNodeWithText("Required").assertExists()
        rule.onNodeWithTag("TextField").assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
    }

    @Test
    fun sliderMoveReachesModelAndCaptionFollows() {
        show("""{"type": "Slider", "currentValue": "{{form.volume}}", "set": {"binding": "form.volume"}}""")
        // form.volume is unset, so resolve drops currentValue from the JSON and the caption shows
        // the default 0.0.
        rule.onNodeWithText("0.0").assertExists()
        // The callback converts 42f to a primitive with content "42.0". That equals
        // JsonPrimitive(42.0), so the wait on the next line can succeed.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(42f) }
        waitForModel("form.volume", JsonPrimitive(42.0))
        rule.onNodeWithText("42.0").assertExists()
    }
}
