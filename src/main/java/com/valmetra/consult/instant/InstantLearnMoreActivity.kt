/*
 * Shows the learn-more layout and opens InstantRegisterActivity when its learn-more text is
 * tapped; this screen is not finished, so back returns here.
 */
package com.valmetra.consult.instant

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.valmetra.consult.R
import com.valmetra.consult.extended.BaseActivity

class InstantLearnMoreActivity : BaseActivity() {
    private val TAG = InstantLearnMoreActivity::class.java.simpleName
    private var tvLearnMore : TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_learn_more)
        tvLearnMore = findViewById(R.id.tvLearnMore)

        tvLearnMore?.setOnClickListener {

            val intent = Intent(this,InstantRegisterActivity :: class.java)
            startActivity(intent)

        }
    }
}
