/*
 * Runs a three-step onboarding screen. onCreate binds the views, fills parallel per-page arrays of
 * titles, descriptions, arrow icons, text colours and backgrounds, and builds one indicator dot
 * per adapter page. The only way forward is the next button. Its click handler advances
 * viewPagerPosition, pushes the matching entries from every array into the shared views and moves
 * the active dot. From the last page, or at any time via skip, it opens WelcomeActivity with a
 * dashboard extra of 0 and finishes itself, so back does not return here.
 */
package com.valmetra.consult.auth

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.valmetra.consult.R
import com.valmetra.consult.auth.adapter.AppWalkThroughAdapter
import com.valmetra.consult.extended.BaseActivity

class AppWalkThroughActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set from the adapter's page count in onCreate, and it bounds every dot loop.
     */
    private var dotsCount = 0
    private var dots: Array<ImageView?> = arrayOf()
    private var viewPager: ViewPager? = null
    private var llNext: LinearLayout? = null
    private var llAppThroughActionView: LinearLayout? = null
    private var sliderDotsPanel: LinearLayout? = null
    private var tvAppItemTitle: TextView? = null
    private var tvAppItemDesc: TextView? = null
    var tvNext: TextView? = null
    private var imgArrow: ImageView? = null
    /**
     * arrowList, drActionView, title, desc and nextTextColor are parallel arrays indexed by
     * viewPagerPosition, so each needs an entry for positions 0 to 2.
     */
    private var arrowList: Array<Int?> = arrayOf()
    private var drActionView: Array<Int?> = arrayOf()
    private var title: Array<String> = arrayOf()
    private var desc: Array<String> = arrayOf()
    private var nextTextColor: Array<Int?> = arrayOf()
    /**
     * Index of the page on screen: it starts at 0, only the next button changes it, and it never
     * goes past 2.
     */
    private var viewPagerPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_walk1)
        viewPager = findViewById(R.id.viewPager)
        // Swiping is disabled; pages change only through the next button
        viewPager!!.setOnTouchListener { _: View?, _: MotionEvent? -> true }
        sliderDotsPanel = findViewById(R.id.sliderDots)
        llNext = findViewById(R.id.llNext)
        llNext!!.setOnClickListener(this)
        imgArrow = findViewById(R.id.imgArrow)
        title = arrayOf(
            resources.getString(R.string.book_appointment),
            resources.getString(R.string.consult_instantly),
            resources.getString(R.string.health_management)
        )
        desc = arrayOf(
            resources.getString(R.string.book_appointment_desc),
            resources.getString(R.string.consult_instantly_desc),
            resources.getString(R.string.health_management_desc)
        )
        arrowList = arrayOf(
            R.drawable.ic_arrow_green,
            R.drawable.ic_arrow_blue,
            R.drawable.ic_arrow_red
        )
        nextTextColor = arrayOf(
            ContextCompat.getColor(this, R.color.themeDarkSpecialColor_4),
            ContextCompat.getColor(this, R.color.themeDarkSpecialColor_2),
            ContextCompat.getColor(this, R.color.themeDarkSpecialColor_3)
        )
        drActionView = arrayOf(
            R.drawable.dr_book_appointment_walkthrough,
            R.drawable.dr_consult_instantly,
            R.drawable.dr_health_management
        )
        tvNext = findViewById(R.id.tvNext)
        tvAppItemTitle = findViewById(R.id.tvAppItemTitle)
        tvAppItemDesc = findViewById(R.id.tvAppItemDesc)
        llAppThroughActionView = findViewById(R.id.llAppThroughActionView)
        val tvSkip = findViewById<TextView>(R.id.tvSkip)
        tvSkip.setOnClickListener(this)
        val viewPagerAdapter = AppWalkThroughAdapter(this)
        viewPager!!.adapter = viewPagerAdapter

        // The dots follow the adapter's count while the content arrays hold three entries, and the
        // two must agree for the indexing in onClick to stay in range.
        dotsCount = viewPagerAdapter.count
        dots = arrayOfNulls(dotsCount)

        for (i in 0 until dotsCount) {
            dots[i] = ImageView(this)
            dots[i]!!.setImageResource(R.drawable.non_active_dot)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so each dot gets 8 px on its left and right.
            params.setMargins(8, 0, 8, 0)
            sliderDotsPanel!!.addView(dots[i], params)
        }
        // The first page starts active, which needs the adapter to report at least one page.
        dots[0]!!.setImageResource(R.drawable.active_dot)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llNext -> {
                // Positions 0 and 1 advance, while at 2, the last page, the click leaves the
                // walkthrough instead.
                if (viewPagerPosition < 2) {
                    // The label is chosen before the increment for the page being entered: from 0
                    // it stays next, and from 1 it becomes get started because the next page is
                    // the last.
                    tvNext?.text =
                        if (viewPagerPosition == 1) resources.getString(R.string.get_started) else resources.getString(
                            R.string.next
                        )
                    // Incremented before use so every array below is read at the new page, e.g.
                    // position 0 becomes 1 and the second title, arrow, colour and background are
                    // shown.
                    viewPagerPosition++
                    viewPager!!.currentItem = viewPagerPosition
                    tvAppItemTitle?.text = title[viewPagerPosition]
                    tvAppItemDesc?.text = desc[viewPagerPosition]
                    imgArrow?.setImageResource(arrowList[viewPagerPosition]!!)
                    tvNext?.setTextColor(nextTextColor[viewPagerPosition]!!)
                    llAppThroughActionView?.setBackgroundResource(drActionView[viewPagerPosition]!!)

                    // code for active and non active dots
                    for (i in 0 until dotsCount) {
                        dots[i]!!.setImageResource(R.drawable.non_active_dot)
                    }
                    dots[viewPagerPosition]!!.setImageResource(R.drawable.active_dot)
                } else {
                    // Leaving after the last page, and finish removes this screen from the back
                    // stack.
                    val intent = Intent(this, WelcomeActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("dashboard", 0)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            }
            // Skip takes the same exit as the last page, from any position.
            R.id.tvSkip -> {
                val intent = Intent(this, WelcomeActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("dashboard", 0)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        }
    }
}
