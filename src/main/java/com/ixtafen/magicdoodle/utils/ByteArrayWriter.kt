/*
 * A growable in-memory byte sink. It is an OutputStream that also writes raw bytes, 16-bit and
 * 32-bit integers and float bits straight into its own array. Every write first calls
 * ensureCapacity, which reallocates through grow. It then stores the data at count and advances
 * count. Only the first count bytes of the backing array are valid, so toByteArray and toString
 * copy just that prefix.
 */
package com.ixtafen.magicdoodle.utils

import java.io.OutputStream
import java.nio.ByteOrder
import java.nio.charset.Charset

class ByteArrayWriter(size: Int = 32): OutputStream() {
    private var buffer: ByteArray
    private var count = 0

    init {
        // A size of zero is allowed. Doubling zero stays zero, so grow then falls back to the
        // requested capacity.
        if (size >= 0) {
            buffer = ByteArray(size)
        } else {
            throw IllegalArgumentException("Negative initial size: $size")
        }
    }

    private fun ensureCapacity(minCapacity: Int) {
        // overflow-conscious code
        if (minCapacity - buffer.size > 0) grow(minCapacity)
    }

    @Suppress("NAME_SHADOWING")
    private fun grow(minCapacity: Int) {
        // overflow-conscious code
        val oldCapacity = buffer.size
        // The capacity doubles, for example from 32 to 64. A larger request, such as 100, is taken
        // as it is.
        var newCapacity = oldCapacity shl 1
        if (newCapacity - minCapacity < 0) newCapacity = minCapacity
        // Doubling past Int.MAX_VALUE wraps to a negative number. A negative request means count
        // plus the length overflowed, and that throws OutOfMemoryError. Otherwise the capacity is
        // capped at Int.MAX_VALUE.
        if (newCapacity < 0) {
            if (minCapacity < 0) // overflow
                throw OutOfMemoryError()
            newCapacity = 0x7FFFFFFF
        }
        val new = ByteArray(newCapacity)
        // Only the first count bytes are valid, so only they are carried over.
        System.arraycopy(buffer, 0, new, 0, count)
        buffer = new
    }

    @Synchronized
    fun size() = count

    @Synchronized
    fun toByteArray(): ByteArray {
        return ByteArray(count).also { System.arraycopy(buffer,0, it,0, count) }
    }

    fun writeByte(value: Byte) {
        ensureCapacity(count + 1)
        buffer[count] = value
        count += 1
    }

    fun writeBytes(value: ByteArray) {
        val len = value.size
        ensureCapacity(count + len)
        System.arraycopy(value, 0, buffer, count, len)
        count += len
    }

    fun writeFloat(value: Float) {
        // Stores the IEEE bit pattern, which BinaryReader turns back into a float with
        // Float.fromBits.
        writeInt(value.toBits())
    }

    fun writeInt(value: Int) {
        ensureCapacity(count + 4)
        // When the native order is little-endian, the most significant byte goes first, which is
        // the big-endian layout ByteBuffer reads by default. Otherwise the least significant byte
        // goes first.
        if (littleEndian) {
            buffer[count] = (value shr 24).toByte()
            buffer[count + 1] = (value shr 16).toByte()
            buffer[count + 2] = (value shr 8).toByte()
            buffer[count + 3] = (value ).toByte()
        } else {
            buffer[count] = (value ).toByte()
            buffer[count + 1] = (value shr 8).toByte()
            buffer[count + 2] = (value shr 16).toByte()
            buffer[count + 3] = (value shr 24).toByte()
        }
        count += 4
    }

    fun writeShort(value: Int) {
        // Only the low 16 bits of value are stored, and any higher bits are dropped.
        ensureCapacity(count + 2)
        if (littleEndian) {
            buffer[count] = (value ushr 8).toByte()
            buffer[count + 1] = (value).toByte()
        } else {
            buffer[count] = (value).toByte()
            buffer[count + 1] = (value ushr 8).toByte()
        }

        count += 2
    }

    @Synchronized
    override fun toString(): String = String(buffer, 0, count)

    @Synchronized
    override fun write(b: Int) {
        ensureCapacity(count + 1)
        buffer[count] = b.toByte()
        count += 1
    }

    @Synchronized
    override fun write(b: ByteArray, off: Int, len: Int) {
        // For example, with a 10-byte array, off 8 and len 3, the check gives 11 - 10 > 0, so it
        // throws before anything is copied.
        if (off < 0 || off > b.size || len < 0 || off + len - b.size > 0)
            throw IndexOutOfBoundsException()
        ensureCapacity(count + len)
        System.arraycopy(b, off, buffer, count, len)
        count += len
    }

    companion object {
        private val littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN
        private val UTF8 = Charset.forName("UTF8")
    }
}
