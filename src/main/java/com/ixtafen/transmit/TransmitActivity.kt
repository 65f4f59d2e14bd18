package com.ixtafen.transmit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drawapp.magicdoodle.R
import com.ixtafen.pool.StatePool
import n2.StateFactory

/**
 * Activity that hands flag bits and extras to the next page on launch and back to the caller on
 * finish.
 */
open class TransmitActivity : AppCompatActivity() {

    private var transmitFlags = 0
    private var lastStartTime = 0L

    /**
     * Flags plus an extras bundle for one direction of transfer.
     */
    protected class TransmitData {
        var flags: Int = 0
            private set
        private val extras: Bundle = Bundle()

        fun addFlags(flag: Int) {
            flags = flags or flag
        }

        fun reset() {
            flags = 0
            extras.clear()
        }

        fun writeTo(data: Intent) {
            data.putExtras(extras)
        }

        fun getLong(key: String): Long? {
            if (extras.containsKey(key)) {
                return extras.getLong(key)
            }
            return null
        }

        fun getString(key: String): String? {
            if (extras.containsKey(key)) {
                return extras.getString(key)
            }
            return null
        }

        fun hasFlag(flag: Int): Boolean {
            return (flags and flag) == flag
        }

        fun merge(other: Bundle?) {
            if (other == null || other.isEmpty) {
                return
            }
            extras.putAll(other)
            // Any extra sets FLAG_HAS_EXTENDS, so flags become non-zero and writeToIntent will
            // emit the extras.
            addFlags(FLAG_HAS_EXTENDS)
        }

        fun putValue(
            key: String,
            boolValue: Boolean?,
            intValue: Int?,
            longValue: Long?,
            floatValue: Float?,
            strValue: String?
        ) {
            // Only the first non-null value is stored. FLAG_HAS_EXTENDS is set even when all are
            // null.
            if (boolValue != null) {
                extras.putBoolean(key, boolValue)
            } else if (intValue != null) {
                extras.putInt(key, intValue)
            } else if (longValue != null) {
                extras.putLong(key, longValue)
            } else if (floatValue != null) {
                extras.putFloat(key, floatValue)
            } else if (strValue != null) {
                extras.putString(key, strValue)
            }
            addFlags(FLAG_HAS_EXTENDS)
        }

    }

    protected val receivedState = TransmitData()
    protected val sendState = TransmitData()
    private var transmitKeys = HashSet<String>()
    private var enterAnimIds: IntArray = intArrayOf(R.anim.activity_enter_of_in, R.anim.activity_exit_of_in)
    private var exitAnimIds: IntArray = intArrayOf(0, R.anim.activity_exit_of_out)

    /**
     * Flags added with autoSendToNextPage also travel as TRANSMIT_CODE. The receiver folds them
     * into its own transmitFlags, so they pass on page after page.
     */
    fun addSendFlag(flag: Int, autoSendToNextPage: Boolean = false) {
        sendState.addFlags(flag)
        if (autoSendToNextPage) {
            transmitFlags = transmitFlags or flag
        }
    }

    fun hasReceivedFlag(flag: Int) = receivedState.hasFlag(flag)

    fun getReceivedLong(key: String) : Long? = receivedState.getLong(key)
    fun getReceivedString(key: String) : String? = receivedState.getString(key)

    fun putValue(name: String, transmit: Boolean, boolValue: Boolean?, intValue: Int?, longValue: Long?, floatValue: Float?, strValue: String?) {
        sendState.putValue(name, boolValue, intValue, longValue, floatValue, strValue)
        if (transmit) {
            transmitKeys.add(name)
        }
    }

    fun putLong(name: String, value: Long, transmit: Boolean) {
        putValue(name, transmit, null, null, value, null, null)
    }

    private fun receiveBundle(bundle: Bundle) {
        // Copy, so stripping control keys leaves the intent's own bundle untouched.
        val data = Bundle(bundle)
        if (data.containsKey(SEND_CODE)) {
            receivedState.addFlags(data.getInt(SEND_CODE, 0))
            data.remove(SEND_CODE)
        }
        if (data.containsKey(TRANSMIT_CODE)) {
            transmitFlags = transmitFlags or data.getInt(TRANSMIT_CODE, 0)
            // Received flags include every transmit flag this activity already holds, not only the
            // incoming ones.
            receivedState.addFlags(transmitFlags)
            data.remove(TRANSMIT_CODE)
        }
        if (data.containsKey(TRANSMIT_KEYS_FLAG)) {
            data.getStringArray(TRANSMIT_KEYS_FLAG)?.forEach {
                transmitKeys.add(it)
            }
            data.remove(TRANSMIT_KEYS_FLAG)
        }
        // Merged after control keys are removed, so receivedState holds only user extras.
        receivedState.merge(data)

        // The key set is copied because removing entries while iterating the bundle's own key set
        // would fail.
        val keys = HashSet(data.keySet())
        keys.forEach {
            if (!transmitKeys.contains(it)) {
                data.remove(it)
            }
        }
        // Only keys named in transmitKeys are forwarded to the next page.
        if (!data.isEmpty) {
            sendState.merge(data)
        }
    }

    private fun writeToIntent(intent: Intent) {
        if (sendState.flags != 0) {
            // The intent's existing extras are merged over sendState's, so on a shared key the
            // intent's value wins.
            sendState.merge(intent.extras)
            sendState.writeTo(intent)
            // Written after the extras so SEND_CODE is not overwritten by them.
            intent.putExtra(SEND_CODE, sendState.flags)
        }
        if (transmitFlags != 0) {
            intent.putExtra(TRANSMIT_CODE, transmitFlags)
        }
        if (transmitKeys.isNotEmpty()) {
            val list = transmitKeys.toTypedArray()
            intent.putExtra(TRANSMIT_KEYS_FLAG, list)
        }
    }

    fun resetTransmitState() {
        transmitKeys.clear()
        transmitFlags = 0
        sendState.reset()
    }

    protected open fun onPrepareReceive() {
    }

    protected open fun onReceiveFinished() {
    }

    open fun launch(intent: Intent, madePendingTransition: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        // One-second guard: a launch within 1000 ms of the previous one is ignored. onNewIntent
        // and onActivityResult clear it.
        if (lastStartTime > currentTimeMillis) return
        lastStartTime = currentTimeMillis + 1000

        writeToIntent(intent)
        // Cleared after writing, so the same state is not sent with the next launch.
        resetTransmitState()
        startActivity(intent)

        if (madePendingTransition) {
            overridePendingTransition(enterAnimIds[0], enterAnimIds[1])
        } else {
            overridePendingTransition(exitAnimIds[0], exitAnimIds[1])
        }
    }

    open fun launch(cls: Class<*>, madePendingTransition: Boolean) {
        launch(Intent(this, cls), madePendingTransition)
    }

    /**
     * [madePendingTransition] 是否设置页面跳转动画为进入
     */
    open fun launchForResult(intent: Intent, madePendingTransition: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        if (lastStartTime > currentTimeMillis) return
        lastStartTime = currentTimeMillis + 1000

        writeToIntent(intent)
        resetTransmitState()
        startActivityForResult(intent, REQUEST_CODE)

        if (madePendingTransition) {
            overridePendingTransition(enterAnimIds[0], enterAnimIds[1])
        } else {
            overridePendingTransition(exitAnimIds[0], exitAnimIds[1])
        }
    }

    open fun launchForResult(cls: Class<*>, madePendingTransition: Boolean = true) {
        launchForResult(Intent(this, cls), madePendingTransition)
    }

    override fun finish() {
        if (sendState.flags != 0) {
            val data = Intent()
            writeToIntent(data)
            // The flags double as the result code. onActivityResult reads extras only for codes
            // other than RESULT_OK and RESULT_CANCELED, so returned data needs some flag set.
            setResult(sendState.flags, data)
        }
        super.finish()

        // Runs after super.finish so the exit animation applies to this close.
        overridePendingTransition(exitAnimIds[0], exitAnimIds[1])
    }

    override fun onBackPressed() {
        if (sendState.flags != 0) {
            val data = Intent()
            writeToIntent(data)
            setResult(sendState.flags, data)
        }
        super.onBackPressed()

        overridePendingTransition(exitAnimIds[0], exitAnimIds[1])
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lastStartTime = 0L

        val extra = intent?.extras
        if (extra != null) {
            // Cleared only when new extras arrive. Otherwise the previous received state stays.
            receivedState.reset()
            receiveBundle(extra)
        }
        onPrepareReceive()
        onReceiveFinished()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Filled before super.onCreate, so received state is ready for subclass code that runs
        // after calling super.
        val extra = intent?.extras
        if (extra != null) {
            receiveBundle(extra)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        lastStartTime = 0L

        if (requestCodes.contains(requestCode) || requestCode == REQUEST_CODE) {
            // Cleared for every handled result, including RESULT_OK and RESULT_CANCELED, which
            // bring no extras here.
            receivedState.reset()
            requestCodes.remove(requestCode)
            if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                data?.extras?.let {
                    receiveBundle(it)
                }
            }
            onPrepareReceive()
            onReceiveFinished()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Every launchForResult uses this one request code.
         */
        private const val REQUEST_CODE = 10086
        /**
         * Bit 29 marks "extras present", so caller flags sharing this bit cannot be told apart
         * from it.
         */
        private const val FLAG_HAS_EXTENDS = 0x20000000
        private const val SEND_CODE = "sendCode"
        private const val TRANSMIT_CODE = "transmitCode"
        private const val TRANSMIT_KEYS_FLAG = "transmitKeys"
        /**
         * Shared by all instances through the companion.
         */
        private val requestCodes = arrayListOf<Int>()
        init {
            StatePool.store.apply {
                // Null when the current activity is not a TransmitActivity.
                register("receivedFlags", StateFactory { _: Context ->
                    val activity = StatePool.store.get("curActivity") as? TransmitActivity
                    if (activity == null) {
                        null
                    } else if (StatePool.getBoolean("activityPausing")) {
                        activity.sendState.flags
                    } else {
                        activity.receivedState.flags
                    }
                })
                register("sendFlags", StateFactory { _: Context ->
                    val activity = StatePool.store.get("curActivity") as? TransmitActivity
                    activity?.sendState?.flags
                })
            }
        }
    }
}
