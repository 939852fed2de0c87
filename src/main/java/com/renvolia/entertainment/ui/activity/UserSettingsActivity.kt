/*
 * Settings screen; initUI wires only its account-cancel entry.
 */
package com.renvolia.entertainment.ui.activity

import android.content.Intent
import com.renvolia.entertainment.base.BaseActivity
import com.renvolia.entertainment.databinding.ActivityUserSettingsBinding

class UserSettingsActivity : BaseActivity<ActivityUserSettingsBinding>() {
    override fun getViewBinding(): ActivityUserSettingsBinding {
        return ActivityUserSettingsBinding.inflate(layoutInflater)
    }

    override fun initUI() {
        // A tap on tvAccountCancel opens AccountCancelActivity.
        mRootBind.tvAccountCancel.setOnClickListener {
            startActivity(Intent(this, AccountCancelActivity::class.java))
        }
    }
}
