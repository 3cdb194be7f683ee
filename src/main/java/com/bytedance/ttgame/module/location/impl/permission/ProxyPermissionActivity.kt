package com.bytedance.ttgame.module.location.impl.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver

/**
 * Asks for the permissions of the "permissions" extra and sends each one's grant result to the
 * "result_receiver" extra with result code 10011, then finishes.
 */
class ProxyPermissionActivity : Activity() {

    private var permissions: Array<String> = emptyArray()
    private var receiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = intent.getStringArrayExtra("permissions") ?: emptyArray()
        // Without a receiver the results are dropped, but the activity still finishes once
        // answered.
        @Suppress("DEPRECATION")
        receiver = intent.getParcelableExtra("result_receiver")
        requestPermissions(permissions, REQUEST_CODE)
    }

    /**
     * Results are keyed by the names this activity asked for, not the framework's array, so each
     * asked permission gets an entry even when the answer is empty.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val results = Bundle()
        // A prompt that is dismissed answers with no results; those permissions count as denied.
        this.permissions.forEachIndexed { i, permission ->
            results.putInt(permission, grantResults.getOrElse(i) { PackageManager.PERMISSION_DENIED })
        }
        receiver?.send(RESULT_CODE, results)
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 10010
        const val RESULT_CODE = 10011
    }
}
