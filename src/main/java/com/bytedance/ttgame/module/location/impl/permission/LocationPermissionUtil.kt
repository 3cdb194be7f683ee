/*
 * Checks whether the given permissions are already held and, if not, starts
 * ProxyPermissionActivity with the permission list and a ResultReceiver. The receiver later turns
 * the per-permission grant codes into a single callback on the main looper. If every permission is
 * already held, the callback runs at once with true and null.
 */
package com.bytedance.ttgame.module.location.impl.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.location.impl.LocationServiceCom
import timber.log.Timber

object LocationPermissionUtil {

    fun checkAndRequest(activity: Activity, permissions: Array<out String>, callback: (Boolean, String?) -> Unit) {
        LocationServiceCom.logUtil.d("checkAndRequest", "checkAndRequest:${permissions.contentToString()}")
        if (!PermissionUtil.hasPermissions(activity, permissions)) {
            Timber.tag(LocationServiceCom.TAG).v("Location: prepare to request permission.")
            val intent = Intent(activity, ProxyPermissionActivity::class.java)
            // The receiver travels in the intent extras, and results sent to it are delivered in
            // onReceiveResult on the main thread.
            val receiver = LocationPermissionReceiver(permissions, callback)
            intent.putExtra("permissions", permissions)
            intent.putExtra("result_receiver", receiver)
            activity.startActivity(intent)
        } else {
            callback(true, null)
        }
    }

    private class LocationPermissionReceiver(val mPermissions: Array<out String>, val callback: (Boolean, String?) -> Unit) : ResultReceiver(Handler(Looper.getMainLooper())) {
        /**
         * Any other result code returns without ever invoking the callback.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Only the permission result code is handled; the first denied permission is reported
            if (resultCode == ProxyPermissionActivity.RESULT_CODE) {
                // Array order decides which denial is reported. If both the first and second
                // permissions are denied, the first is passed. A key absent from the bundle reads
                // as 0, which equals PERMISSION_GRANTED.
                for (element in mPermissions) {
                    if (resultData.getInt(element) != PackageManager.PERMISSION_GRANTED) {
                        Timber.tag(LocationServiceCom.TAG).v("Location: doesn't grant $element permission")
                        callback(false, element)
                        return
                    }
                }
                callback(true, null)
            }
        }
    }
}
