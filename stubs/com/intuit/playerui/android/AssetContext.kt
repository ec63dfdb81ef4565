// Stand-in for the player host: what an asset is constructed with.
package com.intuit.playerui.android

import kotlinx.serialization.json.JsonObject

/** The asset's own JSON object and the player that built it. */
class AssetContext(val json: JsonObject, val player: Player)
