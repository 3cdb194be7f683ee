// Stand-in for the location SDK's error: the SDK's code as a string and a detail message.
package com.bytedance.bdlocation.client

class BDLocationException(val code: String?, val detailMessage: String?) : Exception(detailMessage)
