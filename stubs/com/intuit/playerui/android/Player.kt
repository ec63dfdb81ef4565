// Stand-in for the player host: the asset registry, the data model, the beacons and actions,
// and the Json that decodes asset data.
package com.intuit.playerui.android

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.Snapshot
import com.intuit.playerui.android.asset.RenderableAsset
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

class Player {
    private val assets = mutableMapOf<String, (AssetContext) -> RenderableAsset<*>>()

    /** The data model, path to value, in snapshot state: a write re-renders the assets that read it. */
    val model = mutableStateMapOf<String, JsonElement>()
    val beacons = CopyOnWriteArrayList<Pair<String, String>>()
    val actions = CopyOnWriteArrayList<String>()

    fun register(type: String, factory: (AssetContext) -> RenderableAsset<*>) {
        assets[type] = factory
    }

    /** Builds the asset that the `type` of [json] names. */
    fun create(json: JsonObject): RenderableAsset<*> =
        assets.getValue(json.getValue("type").jsonPrimitive.content)(AssetContext(json, this))

    fun beacon(action: String, element: String) {
        beacons += action to element
        println("beacon: $action $element")
    }

    private val assetSerializer = object : KSerializer<RenderableAsset<*>> {
        override val descriptor = JsonObject.serializer().descriptor
        override fun deserialize(decoder: Decoder) = create((decoder as JsonDecoder).decodeJsonElement().jsonObject)
        override fun serialize(encoder: Encoder, value: RenderableAsset<*>) =
            encoder.encodeSerializableValue(JsonObject.serializer(), value.assetContext.json)
    }

    /** `{"binding": path}` writes its argument into the model; `{"action": name}` records the action. */
    private fun <F> callback(wrap: ((Any?) -> Unit) -> F) = object : DeserializationStrategy<F> {
        override val descriptor = JsonObject.serializer().descriptor
        override fun deserialize(decoder: Decoder): F {
            val spec = (decoder as JsonDecoder).decodeJsonElement().jsonObject
            val binding = spec["binding"]?.jsonPrimitive?.content
            val action = spec["action"]?.jsonPrimitive?.content
            return wrap { value ->
                // Applied at once, so the asset re-renders with the value before its next edit.
                if (binding != null) Snapshot.withMutableSnapshot { model[binding] = toJson(value) }
                if (action != null) {
                    actions += action
                    println("action: $action")
                }
            }
        }
    }

    val json = Json {
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            contextual(RenderableAsset::class) { assetSerializer }
            polymorphic(Function0::class) { defaultDeserializer { callback<Function0<Unit>> { f -> { f(null) } } } }
            polymorphic(Function1::class) { defaultDeserializer { callback<Function1<Any?, Unit>> { it } } }
        }
    }

    /** Decodes [json] after putting the model's values in place of `{{path}}` strings. */
    fun <T> decode(json: JsonObject, serializer: KSerializer<T>): T =
        this.json.decodeFromJsonElement(serializer, resolve(json)!!)

    private fun resolve(element: JsonElement): JsonElement? = when (element) {
        is JsonObject -> JsonObject(element.mapNotNull { (key, value) -> resolve(value)?.let { key to it } }.toMap())
        is JsonArray -> JsonArray(element.mapNotNull(::resolve))
        is JsonPrimitive -> {
            val path = BINDING.matchEntire(element.content)?.groupValues?.get(1)
            if (element.isString && path != null) model[path] else element
        }
    }

    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }

    private companion object {
        val BINDING = Regex("""\{\{(.+)}}""")
    }
}
