/*
 * Shows a list of addresses, with one row per address holding the consignee, phone, full address,
 * a default radio button and edit and delete buttons. Edit passes the address to AddressActivity
 * through its static currentAddress field and then opens that screen. Delete asks for
 * confirmation, sends a DELETE request, and on success removes the row's index from
 * AddressListActivity.addressList and refreshes AddressListActivity.adapter. The default buttons
 * of all bound rows are kept in a shared companion list, so checking one first unchecks every
 * other and then sends a PUT request. Network callbacks move every toast and list change onto the
 * UI thread with runOnUiThread.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import okhttp3.Callback
import okhttp3.Call
import okhttp3.Response
import com.google.gson.Gson
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.AppResources
import com.garrenor.www.R
import com.garrenor.www.activity.user.AddressActivity
import com.garrenor.www.activity.user.AddressListActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.DialogHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.model.Address
import com.garrenor.www.model.Status
import java.io.IOException

/**
 * The activity supplies strings, toasts and the UI thread for the network callbacks, and
 * itemClickListener receives the whole Address when a row is tapped.
 */
class AddressAdapter(
        private val activity: Activity,
        private val items: List<Address>,
        private val itemClickListener: (Address) -> Unit
) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, and passing the parent
     * still gives the row its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressAdapter.AddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
        return AddressViewHolder(view, itemClickListener)
    }


    override fun getItemCount(): Int = items.size


    /**
     * The position is handed on so the delete listener knows which index to remove after the
     * server confirms.
     */
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position, activity)
    }


    class AddressViewHolder(
            view: View,
            val itemClickListener: (Address) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * currentAddress must be set before the activity starts, since that static field is how
         * AddressActivity gets the address.
         */
        class EditClickListener(
                private val address: Address,
                private val activity: Activity
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                AddressActivity.currentAddress = address
                ActivityNavigator.startActivity(activity, AddressActivity::class.java)
            }
        }
        /**
         * Keeps the position from bind time and uses it as the index to remove once the delete
         * succeeds.
         */
        class DeleteClickListener(
                private val activity: Activity,
                private val address: Address,
                private val position: Int
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Of the two functions given to the dialog, the first sends the delete and the
                // second does nothing.
                DialogHelper.createConfirmDialog(
                        activity,
                        activity.getString(R.string.sure_delete),
                        fun() {
                            // The address id is appended as a path segment, so addressId 7
                            // requests addressUrl + "/7".
                            ApiClient.delete(
                                    ApiUrls.addressUrl + "/" + address.addressId,
                                    null,
                                    null,
                                    object : Callback {

                                        // These callbacks may run off the main thread, so the
                                        // toast is posted with runOnUiThread.
                                        override fun onFailure(call: Call?, e: IOException?) {
                                            activity.runOnUiThread({
                                                ToastUtil.showToast(
                                                        activity,
                                                        activity.getString(R.string.network_error)
                                                )
                                            })
                                        }

                                        override fun onResponse(call: Call?, response: Response) {
                                            // An unreadable or empty body or malformed JSON falls
                                            // into the catch and shows the delete-failed toast.
                                            try {
                                                val gson = Gson()
                                                val status = gson.fromJson(
                                                        response.body()?.string(),
                                                        Status::class.java
                                                ).status
                                                // Parsing happens on the callback thread, and only
                                                // the resulting status moves to the UI thread.
                                                activity.runOnUiThread({
                                                    when (status) {
                                                        AppConfig.codeSuccess -> {
                                                            ToastUtil.showToast(
                                                                    activity,
                                                                    activity.getString(R.string.delete_succeed)
                                                            )
                                                            // The removal uses the bind-time position, and
                                                            // notifyDataSetChanged then rebinds every row.
                                                            AddressListActivity.addressList.removeAt(position)
                                                            AddressListActivity.adapter.notifyDataSetChanged()
                                                        }

                                                        // A status equal to neither codeSuccess nor
                                                        // codeFailure falls to the empty else branch and
                                                        // shows nothing.
                                                        AppConfig.codeFailure -> {
                                                            ToastUtil.showToast(
                                                                    activity,
                                                                    activity.getString(R.string.delete_failed)
                                                            )
                                                        }

                                                        else -> {

                                                        }
                                                    }
                                                })
                                            }
                                            catch (e: Exception) {
                                                activity.runOnUiThread({
                                                    ToastUtil.showToast(
                                                            activity,
                                                            activity.getString(R.string.delete_failed)
                                                    )
                                                })
                                            }
                                        }
                                    }
                            )
                        },
                        fun() {

                        }
                ).show()
            }
        }


        /**
         * Fills the row's text from the address and rewires all its listeners, so a recycled view
         * acts only for the address it now shows.
         */
        fun bind(item: Address, position: Int, activity: Activity) {
            itemView.findViewById<TextView>(AppResources.ViewId.item_address_name).text = item.consignee
            itemView.findViewById<TextView>(AppResources.ViewId.item_address_phone).text = item.mobile
            itemView.findViewById<TextView>(AppResources.ViewId.item_address_address).text = item.fullAddress
            // The earlier bind's listener goes first, so checking here sends nothing.
            itemView.findViewById<RadioButton>(AppResources.ViewId.item_address_default_btn).setOnCheckedChangeListener(null)
            // A default address checks its button and any other address unchecks it, so a
            // recycled row keeps no earlier address's state.
            itemView.findViewById<RadioButton>(AppResources.ViewId.item_address_default_btn).isChecked = item.default
            // Each bind appends this row's button, so uncheckAll reaches every button bound so
            // far, by this adapter or any other.
            radioButtons.add(itemView.findViewById(AppResources.ViewId.item_address_default_btn))


            itemView.setOnClickListener({
                itemClickListener(item)
            })


            // For example, checking row B while row A is checked runs uncheckAll, which clears A
            // and B, then B is checked again and B's id is sent to the server.
            itemView.findViewById<RadioButton>(AppResources.ViewId.item_address_default_btn).setOnCheckedChangeListener { _, isChecked ->
                uncheckAll()

                if (isChecked) {
                    // uncheckAll also cleared this button, so it has to be checked again here.
                    itemView.findViewById<RadioButton>(AppResources.ViewId.item_address_default_btn).isChecked = true
                    // Sends the id as the "address_id" entry of the PUT map to defaultAddressUrl.
                    ApiClient.put(
                            ApiUrls.defaultAddressUrl,
                            mapOf(
                                    "address_id" to item.addressId
                            ),
                            null,
                            object : Callback {
                                override fun onFailure(call: Call?, e: IOException?) {
                                    activity.runOnUiThread({
                                        ToastUtil.showToast(
                                                activity,
                                                activity.getString(R.string.network_error)
                                        )
                                    })
                                }

                                // Here the response is nullable, so a null response gives a null
                                // body, fromJson returns null, and reading .status throws into the
                                // catch.
                                override fun onResponse(call: Call?, response: Response?) {
                                    // Parse errors and an empty body give the default-failed
                                    // toast, the same result as a failure status.
                                    try {
                                        val gson = Gson()
                                        val status = gson.fromJson(response?.body()?.string(), Status::class.java).status
                                        activity.runOnUiThread({
                                            when (status) {
                                                // A success only shows a toast, since the radio
                                                // buttons already show the new default.
                                                AppConfig.codeSuccess -> {
                                                    ToastUtil.showToast(
                                                            activity,
                                                            activity.getString(R.string.default_succeed)
                                                    )
                                                }
                                                AppConfig.codeFailure -> {
                                                    ToastUtil.showToast(
                                                            activity,
                                                            activity.getString(R.string.default_failed)
                                                    )
                                                }
                                                else -> {

                                                }
                                            }
                                        })
                                    }
                                    catch (e: Exception) {
                                        activity.runOnUiThread({
                                            ToastUtil.showToast(
                                                    activity,
                                                    activity.getString(R.string.default_failed)
                                            )
                                        })
                                    }
                                }
                            }
                    )
                }
            }


            // Each bind builds a new listener holding the current item, replacing the one for
            // whatever address the row showed before.
            itemView.findViewById<TextView>(AppResources.ViewId.item_address_edit_btn).setOnClickListener(
                    EditClickListener(item, activity)
            )


            // The bind-time position goes into the delete listener, which later uses it as the
            // removal index.
            itemView.findViewById<TextView>(AppResources.ViewId.item_address_delete_btn).setOnClickListener(
                    DeleteClickListener(activity, item, position)
            )
        }

    }


    /**
     * Companion members are shared by every AddressAdapter instance, not by a single list.
     */
    companion object {
        // Default buttons of all bound rows, so only one of them stays checked
        val radioButtons = mutableListOf<RadioButton>()

        /**
         * Clearing a checked button calls its listener with isChecked false, which only runs
         * uncheckAll again and sends no request.
         */
        fun uncheckAll() {
            radioButtons.forEach {
                it.isChecked = false
            }
        }
    }


    /**
     * The first row gets no offset, and every later row gets the spacing above and below it. With
     * spacing 10, row 0 and row 1 are 10 apart, while row 1 and row 2 are 20 apart. A view with no
     * adapter position gets -1, which is not above 0, so it gets no offset either.
     */
    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = spacing
                outRect.bottom = spacing
            }
        }
    }


}
