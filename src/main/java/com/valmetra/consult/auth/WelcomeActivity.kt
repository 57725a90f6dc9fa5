/*
 * Applies the saved app theme, then shows a welcome screen whose logo follows that theme and whose
 * two buttons lead to login or to client selection.
 */
package com.valmetra.consult.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmetra.consult.R
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.utilities.SharedPrefsUtils

class WelcomeActivity : BaseActivity(), View.OnClickListener {

    private var mImgCompanyLogo: ImageView? = null
    private var mTvLogin: TextView? = null
    private var mTvRegister: TextView? = null
    private var mLlContent: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // already uses it.
        SharedPrefsUtils.setAppTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome1)
        initView()
    }

    private fun initView() {
        mImgCompanyLogo = findViewById(R.id.img_company_logo)
        mTvLogin = findViewById(R.id.tvLogin)
        mTvLogin?.setOnClickListener(this)

        mTvRegister = findViewById(R.id.tvRegister)
        mTvRegister?.setOnClickListener(this)
        mLlContent = findViewById(R.id.llContent)

        // Only an exact match of Light picks the light logo, and any other returned value gets the
        // dark one.
        if (SharedPrefsUtils.getAppTheme(this) == "Light") {
            mImgCompanyLogo?.setImageResource(R.drawable.logo_app_welcome)
        } else {
            mImgCompanyLogo?.setImageResource(R.drawable.logo_app_welcome_dark)
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLogin -> {
                // Login finishes this screen, so back from login does not return here.
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            R.id.tvRegister -> {
                // Registration keeps this screen on the back stack, so back returns to it.
                startActivity(Intent(this, SelectClientActivity::class.java))
            }
        }
    }
}
