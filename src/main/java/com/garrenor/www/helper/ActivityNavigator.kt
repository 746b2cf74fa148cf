package com.garrenor.www.helper

import android.app.Activity
import android.content.Intent

/**
 * Starts screens with String extras, and keeps the stack of open screens that BaseActivity adds
 * to and removes from.
 */
object ActivityNavigator {

    private val activities = mutableListOf<Activity>()

    fun getInstance() = this

    /**
     * Each entry becomes a String extra of the started screen; a null value stays null.
     */
    fun startActivity(activity: Activity?, target: Class<*>, params: Map<String, Any?>? = null) {
        activity!!.startActivity(intent(activity, target, params))
    }

    fun startActivityForResult(activity: Activity, target: Class<*>, params: Map<String, Any?>?, requestCode: Int) {
        activity.startActivityForResult(intent(activity, target, params), requestCode)
    }

    private fun intent(activity: Activity, target: Class<*>, params: Map<String, Any?>?): Intent {
        val intent = Intent(activity, target)
        params?.forEach { intent.putExtra(it.key, it.value?.toString()) }
        return intent
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finish(activity: Activity) {
        activities.remove(activity)
        activity.finish()
    }

    /**
     * Finishes the screen opened last.
     */
    fun finish() {
        activities.lastOrNull()?.let { finish(it) }
    }

    fun finishAll() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}

fun switchTo(activity: Activity?, target: Class<*>, params: Map<String, Any?>?) = ActivityNavigator.startActivity(activity, target, params)
