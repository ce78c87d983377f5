package com.xiaomi.feature.account.data

/**
 * The Xiaomi service token of the signed-in account for the app's sid, as the server login takes
 * it (token and cUserId).
 */
data class ServiceToken(
    val token: String,
    val security: String,
    val cUserId: String,
    val userId: String,
    val sid: String,
    val accountType: String
)
