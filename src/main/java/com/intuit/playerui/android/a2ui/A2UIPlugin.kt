package com.intuit.playerui.android.a2ui

import com.intuit.playerui.android.Player

/** The start: registers the seven assets with the player under their class names. */
class A2UIPlugin {
    fun apply(player: Player) {
        player.register("Text", ::Text)
        player.register("Button", ::Button)
        player.register("Card", ::Card)
        player.register("Tabs", ::Tabs)
        player.register("CheckBox", ::CheckBox)
        player.register("TextField", ::TextField)
        player.register("Slider", ::Slider)
    }
}
