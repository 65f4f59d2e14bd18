/*
 * Decodes a byte array made by BinaryWriter. The array starts with an int header, and values
 * follow in the order they were written. Lengths use a compact variable-size form, and null
 * markers are single bytes. Multi-byte values use ByteBuffer's default big-endian order. Every
 * read advances one shared buffer position, so calls must follow the writer's sequence exactly.
 */
package com.ixtafen.magicdoodle.utils

import java.nio.ByteBuffer

class BinaryReader(byteArray: ByteArray) {
    private val buffer = ByteBuffer.wrap(byteArray)
    /**
     * This is initialised after buffer because property initialisers run in declaration order. It
     * consumes the first four bytes.
     */
    val header = readInt()

    private fun alignTo(align: Int) {
        val alignPosition = buffer.position() % align
        if (alignPosition != 0) {
            buffer.position(buffer.position() + align - alignPosition)
        }
    }

    /**
     * A first byte below 254 is the length itself. A byte of 254 means an unsigned short follows,
     * three bytes in all. A byte of 255 means a full int follows, five bytes in all.
     */
    private fun readLength(): Int {
        var length = buffer.get().toInt() and 0xFF
        if (length >= 254) {
            length = if (length == 254) {
                buffer.short.toInt() and 0xFFFF
            } else {
                buffer.int
            }
        }
        return length
    }

    /**
     * Only the byte 1 reads as true, and any other value reads as false.
     */
    fun readBoolean(): Boolean = buffer.get().toInt() == 1

    fun readBytes(): ByteArray {
        val bytes = ByteArray(readLength())
        buffer.get(bytes)
        return bytes
    }

    fun readFloat(): Float = Float.fromBits(buffer.int)

    fun readInt(): Int = buffer.int

    fun readIntArray(): IntArray {
        val bytes = IntArray(readLength())
        // Padding is measured from the start of the array, header included. The header plus one
        // length byte leave position 5, so 3 bytes are skipped to reach 8.
        alignTo(4)
        buffer.asIntBuffer().get(bytes)
        // The int view reads from its own position, so the main buffer has to be moved past the
        // 4-byte values by hand.
        buffer.position(buffer.position() + bytes.size * 4)
        return bytes
    }

    fun <T>readList(func: BinaryReader.() -> T): ArrayList<T> {
        val length = readLength()
        val result = ArrayList<T>(length)
        for (i in 0 until length) {
            result.add(func())
        }
        return result
    }

    @Suppress("unused")
    fun <T>readCollection(func: BinaryReader.() -> T): ArrayList<T> {
        val length = readLength()
        val result = ArrayList<T>(length)
        for (i in 0 until length) {
            result.add(func())
        }
        return result
    }

    fun readLong(): Long = buffer.long

    fun<T> readNullable(func: BinaryReader.() -> T): T? {
        val isNull = buffer.get().toInt()
        // Any non-zero marker means a value follows.
        return if (isNull == 0) null else func()
    }

    fun readString(): String = String(readBytes())
}
