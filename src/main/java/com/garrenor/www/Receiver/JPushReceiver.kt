/*
 * Handles push broadcasts whose action is either a notification arriving or a notification being
 * opened. Only the opened path acts: it parses the EXTRA JSON into PushData and, depending on its
 * type code, opens the order detail screen, opens the service screen, or sets PaymentDialog's
 * payment-success flag. The NotificationManager is fetched on the first broadcast and kept for
 * later ones.
 */
package com.garrenor.www.Receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.garrenor.www.activity.ServiceActivity
import com.garrenor.www.activity.order.OrderDetailActivity
import com.garrenor.www.activity.order.PaymentDialog
import com.garrenor.www.helper.DebugLog

class JPushReceiver : BroadcastReceiver() {
    private val tag = "JPushReceiver"
    private var notificationManager: NotificationManager? = null
    /**
     * Type codes compared with PushData.type: 1 opens order detail, 2 opens the service screen, 3
     * marks payment success.
     */
    private val typeOrder = 1
    private val typeService = 2
    private val typePayment = 3

    /**
     * Broadcasts with a null intent, a null action or any other action are only logged.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (this.notificationManager == null) {
            this.notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        val bundle: Bundle? = intent?.getExtras()
        DebugLog.log(tag, "onReceive " + intent?.getAction() + " , extras: " + bundle)

        if (intent?.getAction() != null) {
            when (intent.getAction()) {
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> onNotificationReceived(context, bundle)
                "cn.jpush.android.intent.NOTIFICATION_OPENED" -> onNotificationOpened(context, bundle)

            }
        }
    }

    /**
     * Reads the title, alert and extra strings but starts nothing and shows nothing.
     */
    private fun onNotificationReceived(context: Context?, bundle: Bundle?) {
        if (bundle != null) {
            val notificationTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
            val message = bundle.getString("cn.jpush.android.ALERT")
            val extras = bundle.getString("cn.jpush.android.EXTRA")
        }
    }

    private fun onNotificationOpened(context: Context?, bundle: Bundle?) {
        if (bundle != null) {
            val notificationTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
            val message = bundle.getString("cn.jpush.android.ALERT")
            val extras = bundle.getString("cn.jpush.android.EXTRA")
            DebugLog.log(tag, "$extras")
            val gson = Gson()
            // The EXTRA string is JSON with integer "type" and "data" fields. For example,
            // {"type":1,"data":42} opens order detail with orderId "42". A missing or unreadable
            // EXTRA leads nowhere.
            val data = try {
                gson.fromJson(extras, PushData::class.java)
            } catch (e: JsonSyntaxException) {
                null
            } ?: return

            // A type code other than 1, 2 or 3 is ignored.
            val type = data.type
            if (type == typeOrder) {
                val intent = Intent(context, OrderDetailActivity::class.java)
                // This new Bundle shadows the method's bundle parameter and carries only the id
                // extra.
                val bundle = Bundle()
                bundle.putString("orderId", data.data.toString())
                intent.putExtras(bundle)
                // The receiver's context is not an Activity, so Android requires NEW_TASK to start
                // an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            } else if (type == typeService) {
                // The same integer data is sent here as "storeId", so {"type":2,"data":5} opens
                // ServiceActivity with storeId "5".
                val intent = Intent(context, ServiceActivity::class.java)
                val bundle = Bundle()
                bundle.putString("storeId", data.data.toString())
                intent.putExtras(bundle)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            } else if (type == typePayment) {
                // The payment type ignores the data field and opens no screen.
                PaymentDialog.setPaymentSuccess(true)
            }
        }
    }

    /**
     * Both fields are Int, so a non-numeric "type" or "data" makes Gson throw JsonSyntaxException,
     * which the caller turns into null.
     */
    data class PushData(
            @SerializedName("type")
            val type: Int,

            @SerializedName("data")
            val data: Int
    )
}
