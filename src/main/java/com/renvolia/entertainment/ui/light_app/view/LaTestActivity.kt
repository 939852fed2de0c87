/*
 * Shows a standalone screen that runs as a separate recents task. showApp launches it from another
 * activity and plays a slide-down transition. initUI renames the task entry, and finish plays an
 * upward slide on exit.
 */
package com.renvolia.entertainment.ui.light_app.view

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import com.renvolia.entertainment.R
import com.renvolia.entertainment.base.BaseActivity
import com.renvolia.entertainment.databinding.ActivityLaTestBinding

//小程序启动页
class LaTestActivity : BaseActivity<ActivityLaTestBinding>() {
    override fun getViewBinding(): ActivityLaTestBinding {
        return ActivityLaTestBinding.inflate(layoutInflater)
    }

    override fun initUI() {
        //修改小程序名称
        setTaskDescription(
            ActivityManager.TaskDescription("小程序")
        )
    }

    companion object{

         fun showApp(context:Activity){
            val intent = Intent(context,LaTestActivity::class.java)
            // open in its own document task, allowing several instances
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            context.startActivity(intent)
             //动画效果
             context.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }

    /**
     * The transition override comes after super.finish so the closing animation replaces the
     * default one for this exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }
}
