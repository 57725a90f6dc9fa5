/*
 * Shows the instant register screen with a back button and a register link. Tapping register opens
 * RegisterActivity and finishes this activity, so back from registration skips this screen.
 * Failures while starting it are only logged.
 */
package com.valmetra.consult.instant

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.valmetra.consult.R
import com.valmetra.consult.auth.RegisterActivity
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.utilities.ELog

class InstantRegisterActivity : BaseActivity() {
    private val TAG = InstantLearnMoreActivity::class.java.simpleName
    private var mImgBack : ImageView? = null

    private var mTvRegister: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_register)
        initView()
    }

    fun initView() {

        mImgBack = findViewById(R.id.imgBack)
        // Back defers to onBackPressed and returns to the screen that opened this one.
        mImgBack?.setOnClickListener { onBackPressed() }


        mTvRegister = findViewById(R.id.tvRegister)

        mTvRegister?.setOnClickListener {
            try {
                val intent = Intent(this@InstantRegisterActivity, RegisterActivity::class.java)
                startActivity(intent)
                finish()
            } catch (e: java.lang.Exception) {
                ELog.e(TAG, "Exception in Register Click", e)
            }
        }

    }


}
