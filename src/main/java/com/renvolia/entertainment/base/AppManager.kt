/*
 * Keeps a process-wide list of live activities in creation order, plus the activity currently in
 * front, both fed by ActivityLifecycle callbacks. The last list entry counts as the top activity,
 * which startActivity uses as the launching context before falling back to the application with a
 * new-task flag. Lookups and finishes match activities by exact runtime class or class name. The
 * killAll variants remove entries from the list as they finish them, and appExit finishes
 * everything and then ends the process.
 */
package com.renvolia.entertainment.base

import android.app.Activity
import android.content.Intent
import com.renvolia.entertainment.App
import java.util.LinkedList

/**
 * Activity管理类
 */
object AppManager {
    /**
     * Created lazily and set back to null by release; entries keep the order addActivity first saw
     * them, so the last is the most recently created.
     */
    var mActivityList: LinkedList<Activity>? = null
    /**
     * Set on resume and cleared on stop by ActivityLifecycle.
     */
    var currentActivity: Activity? = null
    /**
     * Creates the list on first use, so callers such as killAll get a list even before any
     * activity was added.
     */
    fun getActivityList(): LinkedList<Activity> {
        if (mActivityList == null) {
            mActivityList = LinkedList()
        }
        return mActivityList!!
    }


    /**
     * 获取顶部Activity
     */
    fun getTopActivity(): Activity? {
        return if (mActivityList == null) {
            null
        } else {
            var topActivity: Activity? = null
            // An empty list yields null, the same as a missing list.
            if (mActivityList!!.size > 0) {
                topActivity = mActivityList!![mActivityList!!.size - 1]
            }
            topActivity
        }
    }

    /**
     * 跳转无容器Activity,用于Service中跳转 ,注:容易引起Activity跳转顺序混乱
     *
     * @param intent
     */
    fun startActivity(intent: Intent) {
        if (getTopActivity() == null) {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
            // this assignment replaces any flags already set on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.getInstance().startActivity(intent)
        } else {
            val activity = getTopActivity()
            activity!!.startActivity(intent)
        }
    }

    fun startActivity(activityClass: Class<*>) {
        startActivity(Intent(App.getInstance()!!, activityClass))
    }


    /**
     * 清空所有管理的Activity
     */
    fun release() {
        // Afterwards the next addActivity or getActivityList builds a new, empty list.
        mActivityList!!.clear()
        mActivityList = null
        currentActivity = null
    }

    /**
     * 添加Activity
     *
     * @param activity
     */
    fun addActivity(activity: Activity) {
        if (mActivityList == null) {
            mActivityList = LinkedList()
        }
        synchronized(AppManager::class.java) {
            // Duplicates are ignored, so an activity is added at most once.
            if (!mActivityList!!.contains(activity)) {
                mActivityList!!.add(activity)
            }
        }
    }


    /**
     * 移除Activity
     *
     * @param activity
     */
    fun removeActivity(activity: Activity) {
        if (mActivityList == null) {
            return
        }
        synchronized(AppManager::class.java) {
            if (mActivityList!!.contains(activity)) {
                mActivityList!!.remove(activity)
            }
        }
    }

    /**
     * 根据位置删除Activity
     *
     * @param location
     */
    fun removeActivity(location: Int): Activity? {
        if (mActivityList == null) {
            return null
        }
        return synchronized(AppManager::class.java) {
            // Valid positions are 1 to size - 1, so the first entry is never removed here; for
            // size 3, location 0 or 3 returns null and 2 removes and returns the last.
            if (location <= 0 || location >= mActivityList!!.size) null else mActivityList!!.removeAt(location)
        }
    }

    /**
     * 根据类名关闭Activity
     *
     * @param activityClass
     */
    fun killActivity(activityClass: Class<*>) {
        if (mActivityList == null) {
            return
        }
        // Only calls finish; matched entries stay in the list until onActivityDestroyed removes
        // them. Subclasses of activityClass do not match.
        for (activity in mActivityList!!) {
            if (activity.javaClass == activityClass) {
                activity.finish()
            }
        }
    }

    /**
     * activity实例是否存在
     *
     * @param activity
     */
    fun activityInstanceIsLive(activity: Activity): Boolean {
        return if (mActivityList == null) {
            false
        } else mActivityList!!.contains(activity)
    }

    /**
     * activity类名是否存在
     *
     * @param activityClass
     */
    fun activityClassIsLive(activityClass: Class<*>): Boolean {
        if (mActivityList != null) {
            for (activity in mActivityList!!) {
                if (activity.javaClass == activityClass) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 根据类名查找Activity
     *
     * @param activityClass
     */
    fun findActivity(activityClass: Class<*>): Activity? {
        if (mActivityList != null) {
            for (activity in mActivityList!!) {
                if (activity.javaClass == activityClass) {
                    return activity
                }
            }
        }
        return null
    }

    /**
     * 关闭所有界面
     */
    fun killAll() {
        // Each entry is removed before finish, so the list is empty when the loop ends and later
        // removeActivity calls for these activities find nothing.
        val iterator: MutableIterator<Activity> = getActivityList().iterator()
        while (iterator.hasNext()) {
            val activity: Activity = iterator.next()
            iterator.remove()
            activity.finish()
        }
    }

    /**
     * 关闭所有界面,除了指定外
     *
     * @param excludeActivityClasses
     */
    fun killAll(vararg excludeActivityClasses: Class<*>) {
        val assignActivity: List<Class<*>> = excludeActivityClasses.toList()
        val iterator: MutableIterator<Activity> = getActivityList().iterator()
        while (iterator.hasNext()) {
            val activity: Activity = iterator.next()
            // Exclusion is by exact class; kept activities stay in the list in their original
            // order.
            if (assignActivity.contains(activity.javaClass)) {
                continue
            }
            iterator.remove()
            activity.finish()
        }
    }

    /**
     * 关闭所有界面,除了指定外
     *
     * @param excludeActivityName
     */
    fun killAll(vararg excludeActivityName: String) {
        val assignActivity: List<String> = excludeActivityName.toList()
        val iterator: MutableIterator<Activity> = getActivityList().iterator()
        while (iterator.hasNext()) {
            val activity: Activity = iterator.next()
            // Compares fully qualified class names, so an entry of class com.example.MainActivity
            // is kept only if that full string is passed.
            if (assignActivity.contains(activity.javaClass.name)) {
                continue
            }
            iterator.remove()
            activity.finish()
        }
    }

    fun appExit() {
        try {
            killAll()
            // Runs after all activities were finished; any exception from these steps is printed
            // rather than thrown.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
