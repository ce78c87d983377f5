package com.xiaomi.feature.account

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xiaomi.businesslib.app.AppConfig
import com.xiaomi.feature.account.data.AccountEvent
import com.xiaomi.feature.account.proxy.ActivitySsoSignProxy

/**
 * The invisible host of Account.login: runs the interactive sign-in of ActivitySsoSignProxy, hands
 * it the results of the screens it starts, and ends with AccountEvent.SignIn(3) once the server
 * sign-in has succeeded or failed, or a screen was cancelled.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var proxy: ActivitySsoSignProxy<LoginActivity>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        proxy = ActivitySsoSignProxy(this, AppConfig.getApiKey())
        LiveEventBus.get(AccountEvent.SignIn::class.java).observe(this, Observer {
            if (it.status == 0 || it.status == 1) {
                end()
            }
        })
        if (savedInstanceState == null) {
            proxy.addAccount()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        proxy.handleOnActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            end()
        }
    }

    override fun onBackPressed() {
        end()
    }

    private fun end() {
        if (!isFinishing) {
            LiveEventBus.get(AccountEvent.SignIn::class.java).postOrderly(AccountEvent.SignIn(3))
            finish()
        }
    }
}
