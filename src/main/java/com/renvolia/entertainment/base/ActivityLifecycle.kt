/*
 * Tracks activity lifecycle events to keep AppManager's activity list and current activity up to
 * date. For a logged-in user, it checks the clipboard two seconds after each resume. The check
 * reads the first clip item, decodes its first comma-separated segment with ShareCodeGenerator,
 * and asks through a dialog whether to act on it. Confirming clears the clipboard and posts a
 * WxBindingEvent for team-invite text, or a ClipBoardEvent otherwise, on the default EventBus.
 */
package com.renvolia.entertainment.base

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.renvolia.entertainment.model.ClipBoardEvent
import com.renvolia.entertainment.model.WxBindingEvent
import com.renvolia.entertainment.utils.ShareCodeGenerator
import com.renvolia.entertainment.utils.UserUtils
import org.greenrobot.eventbus.EventBus

/**
 * 生命周期管理类
 */
 class ActivityLifecycle: Application.ActivityLifecycleCallbacks{

    private val mAppManager: AppManager by lazy {
        AppManager
    }
    /**
     * Main-thread handler shared by all activities; it only carries the delayed clipboard check,
     * so clearing all its messages on pause cancels exactly that check.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Set on every resume so AppManager.currentActivity points at the activity now in front.
        AppManager.currentActivity = activity
        
        // 检查用户是否已登录
        val isLoggedIn = !UserUtils.getUserId().isNullOrBlank()
        
        // 如果已登录，才检查剪贴板
        if (isLoggedIn) {
            // 添加短暂延迟确保应用完全进入前台
            handler.postDelayed({
                // Runs after two seconds unless the activity pauses first; onActivityPaused cancels
                // the pending check and the next resume schedules a new one.
                getClipboardContent(activity)
            }, 2000) // 延迟2秒，确保UI已经准备好
        }
    }

    override fun onActivityPaused(activity: Activity) {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityStopped(activity: Activity) {
        // The identity check matters because the next activity resumes before the previous one
        // stops; clearing unconditionally would wipe the newly resumed activity.
        if (AppManager.currentActivity === activity) {
            AppManager.currentActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        AppManager.removeActivity(activity)
    }


    /**
     * Runs on the main thread from the delayed post and needs the resumed activity both to reach
     * the clipboard service and as the dialog's context.
     */
    private fun getClipboardContent(act: Activity) {
        val clipboard = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboard.primaryClip

        Log.d("HttpLog", "ClipboardService onPrimaryClipChanged")
        var shareText = ""
        var message: String? = null

        if (clipData != null && clipData.itemCount > 0) {
            val item = clipData.getItemAt(0).text
            shareText = item?.toString() ?: ""

            if (!TextUtils.isEmpty(shareText)) {
                // Only the text before the first comma is decoded; for example "X,Y" decodes "X",
                // and text with no comma is decoded whole.
                val content = ShareCodeGenerator.decodeShareCode(shareText.split(",").getOrNull(0) ?: "")

                // 检查是否是微信绑定邀请
                if (shareText.contains("加入我的") || shareText.contains("我的团队")) {
                    // The user ID is read when the dialog is built and sent with the event, and
                    // the decoded content is not checked for emptiness on this path.
                    val userId = UserUtils.getUserId()
                    message = "检测到剪贴板包含绑定邀请信息，是否处理并绑定？"

                    // 设置确认后的回调
                    val onConfirm = {
                        // 清空剪贴板
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, null))
                        EventBus.getDefault().post(WxBindingEvent(content, userId))
                    }

                    try {
                        AlertDialog.Builder(act)
                            .setTitle("识别到邀请内容")
                            .setMessage(message)
                            .setPositiveButton("处理") { dialog, _ ->
                                onConfirm()
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    } catch (e: Exception) {
                        // 弹窗显示失败时不处理：未经用户确认不绑定，剪贴板保留，下次回到前台再提示
                    }
                } else if (!TextUtils.isEmpty(content)) {
                    // Reached only when the text has neither invite phrase and the decoded content
                    // is non-empty; otherwise nothing is shown and the clipboard is left
                    // untouched.
                    message = "检测到剪贴板包含邀请信息，是否处理？"

                    // 设置确认后的回调
                    val onConfirm = {
                        // 清空剪贴板
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, null))
                        EventBus.getDefault().post(ClipBoardEvent(content))
                    }

                    try {
                        AlertDialog.Builder(act)
                            .setTitle("识别到邀请内容")
                            .setMessage(message)
                            .setPositiveButton("处理") { dialog, _ ->
                                onConfirm()
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    } catch (e: Exception) {
                        // 弹窗显示失败时不处理：未经用户确认不绑定，剪贴板保留，下次回到前台再提示
                    }
                }
            }
        }
    }
    
    // 清空剪贴板，供外部调用
    fun clearClipboard(context: Context) {
        // Overwrites the primary clip with an empty plain-text item rather than removing it.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
