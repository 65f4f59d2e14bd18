/*
 * Encodes values into a growable byte stream in the layout BinaryReader expects. The constructor's
 * int goes first, then each value in call order. Lists, arrays and strings get a length prefix,
 * and nullable values get a 0 or 1 marker byte. The caller's lambdas write each element through
 * this same writer, so nested structures flatten into one sequence.
 */
package com.ixtafen.magicdoodle.utils

class BinaryWriter(rule: Int) {
    private val buffer = ByteArrayWriter()

    init {
        buffer.writeInt(rule)
    }

    private fun alignTo(align: Int) {
        val alignPosition = buffer.size() % align
        if (alignPosition != 0) {
            for (i in 0 until align - alignPosition) {
                buffer.write(0)
            }
        }
    }

    /**
     * A length of exactly 254 already takes the short form, because the single byte 254 is
     * reserved as a marker. Lengths up to 0xFFFF fit in the unsigned short that the reader masks
     * back.
     */
    private fun writeLength(length: Int) {
        if (length < 254) {
            buffer.writeByte(length.toByte())
        } else if (length <= 0xFFFF) {
            buffer.writeByte(254.toByte())
            buffer.writeShort(length)
        } else {
            buffer.write(255)
            buffer.writeInt(length)
        }
    }

    /**
     * Returns a copy of every byte written so far, the header included.
     */
    fun toByteArray(): ByteArray {
        val result = buffer.toByteArray()
        buffer.close()
        return result
    }

    fun writeBoolean(boolean: Boolean) {
        if (boolean) {
            buffer.write(1)
        } else {
            buffer.write(0)
        }
    }

    fun writeFloat(float: Float) {
        buffer.writeFloat(float)
    }

    fun writeInt(int: Int) {
        buffer.writeInt(int)
    }

    fun writeIntArray(byteArray: IntArray) {
        writeLength(byteArray.size)
        // Padding counts the header's four bytes, which matches the reader's position-based
        // alignment.
        alignTo(4)
        byteArray.forEach {
            writeInt(it)
        }
    }

    fun<T> writeList(byteList: List<T>, func: T.(BinaryWriter)->Unit) {
        writeLength(byteList.size)
        byteList.forEach {
            func(it, this)
        }
    }

    @Suppress("unused")
    fun <T> writeCollection(collection: List<T>, func: T.(BinaryWriter)->Unit) {
        writeLength(collection.size)
        collection.forEach {
            func(it, this)
        }
    }

    fun <T> writeNullable(target: T?, func: T.(BinaryWriter)->Unit) {
        if (target != null) {
            buffer.write(1)
            func(target, this)
        } else {
            buffer.write(0)
        }
    }

    fun writeString(string: String) {
        // Kotlin encodes the string as UTF-8, and the prefix is the byte count rather than the
        // character count. A character that takes two bytes adds two to the prefix.
        val byteArray = string.toByteArray()
        writeLength(byteArray.size)
        buffer.writeBytes(byteArray)
    }
}
