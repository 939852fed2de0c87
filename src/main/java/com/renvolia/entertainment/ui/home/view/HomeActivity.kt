/*
 * Its only wired control, btnMiniProgram, hands this activity to LaTestActivity.showApp.
 */
package com.renvolia.entertainment.ui.home.view

import com.renvolia.entertainment.base.BaseActivity
import com.renvolia.entertainment.databinding.ActivityHomeBinding
import com.renvolia.entertainment.ui.light_app.view.LaTestActivity

// The plain home, for app program versions 1
class HomeActivity : BaseActivity<ActivityHomeBinding>() {
    override fun getViewBinding(): ActivityHomeBinding {
        return ActivityHomeBinding.inflate(layoutInflater)
    }

    override fun initUI() {
        mRootBind.btnMiniProgram.setOnClickListener {
            LaTestActivity.showApp(this)
        }
    }
}
