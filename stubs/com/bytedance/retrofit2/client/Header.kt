// Stand-in for the Retrofit fork's request header.
package com.bytedance.retrofit2.client

class Header(val name: String, val value: String)
