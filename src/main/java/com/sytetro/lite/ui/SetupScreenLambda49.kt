/*
 * Returns a value chosen by classId each time it is invoked. Ids 0 to 3 create a new Compose
 * mutable state starting at true, and ids 4 to 6 one starting at false. Id 7 and above return
 * kotlinx.serialization descriptors for Unit and the JSON element types.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class SetupScreenLambda49(
    private val classId: Int
) : () -> Any {

    /**
     * The serializer argument is not stored; this constructor fixes the id at 7, the descriptor
     * for the Unit object.
     */
    constructor(serializer: KSerializer<*>) : this(7)

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any {
        return when (classId) {
            0 -> mutableStateOf(true)
            1 -> mutableStateOf(true)
            2 -> mutableStateOf(true)
            3 -> mutableStateOf(true)
            4 -> mutableStateOf(false)
            5 -> mutableStateOf(false)
            6 -> mutableStateOf(false)
            7 -> buildSerialDescriptor("kotlin.Unit", StructureKind.OBJECT)
            8 -> JsonPrimitive.serializer().descriptor
            9 -> JsonNull.serializer().descriptor
            // Id 10 builds a string primitive descriptor under the JsonLiteral name; any id above
            // 11 falls through to the JsonArray descriptor.
            10 -> PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)
            11 -> JsonObject.serializer().descriptor
            else -> JsonArray.serializer().descriptor
        }
    }
}
