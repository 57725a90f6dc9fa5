/*
 * Shows the provider success summary screen from the provider_success_summary layout and keeps a
 * reference to its message text view.
 */
package com.valmetra.consult.videoConsultation

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valmetra.consult.R
import com.valmetra.consult.extended.BaseActivity
import com.valmetra.consult.utilities.SharedPrefsUtils

class ProviderSuccessSummaryActivity : BaseActivity(), View.OnClickListener {
    private var tvMsg: TextView? = null
    private val TAG = ProviderSuccessSummaryActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        SharedPrefsUtils.setAppTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.provider_success_summary)
        initView()
    }
    fun initView(){
        tvMsg=findViewById(R.id.tvMsg)
    }

    /**
     * A click on imgClose goes to onBackPressed, leaving the screen the same way the system back
     * button does; other ids are ignored.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.imgClose ->{
                onBackPressed()
            }
        }
    }
}
