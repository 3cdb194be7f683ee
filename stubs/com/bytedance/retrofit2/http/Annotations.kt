// Stand-in for the Retrofit fork's request annotations; HttpRetrofit in the host's net package
// reads them.
package com.bytedance.retrofit2.http

/** POST to this path, relative to the base URL, or to the @Url argument when the path is empty. */
@Target(AnnotationTarget.FUNCTION)
annotation class POST(val value: String = "")

@Target(AnnotationTarget.FUNCTION)
annotation class FormUrlEncoded

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Body

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Url

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class QueryMap

/** encode: the names and values are URL-encoded when the form body is written. */
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class FieldMap(val encode: Boolean = false)

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HeaderList

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class MaxLength

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ExtraInfo

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class AddCommonParam
