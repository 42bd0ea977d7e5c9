/*
 * Deserializes objects while remapping class names. Each class descriptor read from the stream is
 * resolved through SerializedClassMap first, then through Class.forName, and replaced with the
 * local class's descriptor.
 */
package com.elberex.core.data.db

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

/**
 * Хак для десериализации старых классов
 */
internal class HackedObjectInputStream(
    input: InputStream,
    val classMap: SerializedClassMap
) : ObjectInputStream(input) {
    override fun readClassDescriptor(): ObjectStreamClass {
        var osc: ObjectStreamClass = super.readClassDescriptor()
        val name = osc.name
        var clazz: Class<*>? = classMap[name]
        if (clazz == null) clazz = Class.forName(name)
        // The local descriptor stands in for the stream's, so the stream's serialVersionUID is not
        // compared with the local class's.
        if (clazz != null) osc = ObjectStreamClass.lookup(clazz)
        return osc
    }
}
