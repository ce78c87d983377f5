package com.xiaomi.feature.account.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The signed-in user's profile, kept by Account as JSON. gender is one of GenderConsts.
 */
data class UserInfo(
    val userId: String,
    val userName: String,
    val nickName: String,
    val avatarAddress: String,
    val phone: String,
    val email: String,
    val birthday: String,
    val locale: String,
    val region: String,
    val gender: String
) {
    companion object {
        /** yyyy-MM-dd, or "" without a birthday. */
        @JvmStatic
        fun parseBirthday(birthday: Calendar?): String =
            birthday?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it.time) } ?: ""

        /** "m" and "f" stay, anything else is GENDER_BOTH. */
        @JvmStatic
        fun parseGender(type: String?): String = when (type) {
            GenderConsts.GENDER_MALE -> GenderConsts.GENDER_MALE
            GenderConsts.GENDER_FEMALE -> GenderConsts.GENDER_FEMALE
            else -> GenderConsts.GENDER_BOTH
        }
    }
}
