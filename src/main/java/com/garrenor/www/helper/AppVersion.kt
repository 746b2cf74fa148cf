/*
 * Returns the installed app's version name from the package manager, throwing if it is null.
 */
package com.garrenor.www.helper

import android.content.Context

object AppVersion {
    /**
     * 获取应用版本号
     */
    fun  getVersionName( context:Context):String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName!!
    }
}
