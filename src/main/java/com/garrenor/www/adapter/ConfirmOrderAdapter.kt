/*
 * Shows a confirm-order screen as a RecyclerView list: a fixed header view, one row per store in
 * ConfirmOrder.data, then a fixed footer view. StoreViewHolder.bind fills each store row and wires
 * dialogs for the remark, the bonus choice, the delivery option and, for non-"zh" modules, the
 * pickup location. Those handlers change the Store objects, the shared ConfirmOrder totals and the
 * static ConfirmOrderActivity.submitConfirmOrder, whose store list is read with the same index as
 * items.data. They also write totals straight into views of the activity's root layout.
 * SpacingItemDecoration adds vertical gaps between rows.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.activity.order.ConfirmOrderActivity
import com.garrenor.www.activity.order.LocationDialog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LocaleHelper
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.model.ConfirmOrder
import com.garrenor.www.model.Selector
import com.garrenor.www.model.Store
import com.garrenor.www.widget.GoodsView

/**
 * The header and footer are ready-made View instances that are passed in and wrapped as they are,
 * while store rows are inflated. itemClickListener gets the Store of a row when that row is
 * tapped.
 */
class ConfirmOrderAdapter(private val activity: Activity,
                          private val items: ConfirmOrder,
                          private val header: View,
                          private val footer: View,
                          private val itemClickListener: (Store) -> Unit
) : RecyclerView.Adapter<ConfirmOrderAdapter.StoreViewHolder>() {

    /**
     * View type codes returned by getItemViewType and used to pick a view in onCreateViewHolder.
     */
    private val HEADER = 0
    private val FOOTER = 1
    private val ITEM = 2

    /**
     * Header and footer holders wrap the same header and footer View objects every time, so only
     * one holder of each type can be shown at once. That holds because each type occupies a single
     * position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        lateinit var holder: StoreViewHolder
        when (viewType) {
            HEADER -> holder = StoreViewHolder(header, itemClickListener)
            FOOTER -> holder = StoreViewHolder(footer, itemClickListener)
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_confirm_order, parent, false)
                holder = StoreViewHolder(view, itemClickListener)
            }
        }
        return holder
    }

    /**
     * Adapter positions are shifted by one for the header, so position p shows items.data[p - 1];
     * with three stores, positions 1 to 3 map to data 0 to 2. The header and footer need no
     * binding.
     */
    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER -> {
            }
            FOOTER -> {
            }
            else -> {
                // bind adds a GoodsView per product to the goods layout without clearing it first,
                // so a recycled holder would pile up rows from earlier stores; keeping holders out
                // of the pool avoids that.
                holder.setIsRecyclable(false)
                holder.bind(items.data[position - 1], position - 1, activity, items)
            }
        }
    }

    /**
     * Delegates to the superclass, which ends up in the two-argument onBindViewHolder; payloads
     * get no separate handling.
     */
    override fun onBindViewHolder(holder: StoreViewHolder?, position: Int, payloads: MutableList<Any>?) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * itemCount is always at least 2, so position 0 and itemCount - 1 never coincide. With an
     * empty data list, position 0 is the header and position 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER
            itemCount - 1 -> FOOTER
            else -> ITEM
        }
    }

    /**
     * Two extra positions, one for the header and one for the footer; three stores give 5.
     */
    override fun getItemCount(): Int {
        return items.data.size + 2
    }

    /**
     * Holds the view of one store of the order, or the header or the footer.
     */
    class StoreViewHolder(val view: View, val itemClickListener: (Store) -> Unit) : RecyclerView.ViewHolder(view) {

        /**
         * position is the data index, not the adapter position, and is used to index
         * ConfirmOrderActivity.submitConfirmOrder.store. That list therefore needs an entry for
         * each store, in the same order. Every view of the row is set here, including listeners
         * that later change store, items and the static order in place.
         */
        fun bind(store: Store, position: Int, activity: Activity, items: ConfirmOrder) {
            with(itemView) {
                itemView.findViewById<TextView>(R.id.item_confirm_order_store).text = store.storeName
                // Outside the "zh" module the tax row is hidden; the tax text is still set further
                // down.
                if (LocaleHelper.getModuleType() != "zh")
                    itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_tax_layout).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_confirm_order_goods_count).text = store.goodsList.size.toString()
                itemView.findViewById<TextView>(R.id.item_confirm_order_total_price).text = PriceUtil.formatPrice(store.totalPrice.toString())
                // Captured once at bind time; used near the end to decide whether the location row
                // is forced visible.
                val submitShippingId = ConfirmOrderActivity.submitConfirmOrder.store[position].shippingId

                // With no delivery options, the delivery field is disabled and shows a fixed
                // message with changed colours; the tax text and the location row are left as they
                // are.
                if (store.delivery.isEmpty()) {
                    itemView.findViewById<TextView>(R.id.item_confirm_order_expressage).isEnabled = false
                    itemView.findViewById<TextView>(R.id.item_confirm_order_expressage).setBackgroundColor(ContextCompat.getColor(activity, R.color.tab_bar_text))
                    itemView.findViewById<TextView>(R.id.item_confirm_order_expressage).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    itemView.findViewById<TextView>(R.id.item_confirm_order_expressage).text = itemView.resources.getString(R.string.no_expressage)
                } else {
                    // The location row is kept only when the first delivery option is the pickup
                    // option, whatever shippingIndex currently selects.
                    if (store.delivery[0].shippingId != AppConfig.pickupShippingId)
                        itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_location_layout).visibility = View.GONE

                    // Shown tax is the store's tax plus the selected delivery option's
                    // expressageTax, passed through PriceUtil.roundTo2Decimals; tax 3 and
                    // expressageTax 2 show 5.
                    itemView.findViewById<TextView>(R.id.item_confirm_order_tax).text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(store.tax + store.delivery[store.shippingIndex].expressageTax).toString())
                    itemView.findViewById<TextView>(R.id.item_confirm_order_expressage).text = if (store.delivery.isEmpty()) {
                        itemView.resources.getString(R.string.no_expressage)
                    } else {
                        // Only options whose shippingId equals AppConfig.expressShippingId show
                        // their fee, after a full-width space.
                        if (store.delivery[store.shippingIndex].shippingId == AppConfig.expressShippingId) {
                            store.delivery[store.shippingIndex].shippingName + "　" + PriceUtil.formatPrice(store.delivery[store.shippingIndex].expressage.toString())
                        } else {
                            store.delivery[store.shippingIndex].shippingName
                        }
                    }
                }

                itemView.findViewById<TextView>(R.id.item_confirm_order_remark).text = store.remark
                // Tapping the remark opens an edit dialog prefilled with the current remark; only
                // the confirm button writes the text back.
                itemView.findViewById<TextView>(R.id.item_confirm_order_remark).setOnClickListener {
                    val rxDialog = com.vondear.rxtools.view.dialog.RxDialogEditSureCancel(itemView.context)
                    rxDialog.logoView.setBackgroundResource(R.mipmap.logo_home)
                    rxDialog.titleView.text = store.storeName
                    rxDialog.editText.setText(itemView.findViewById<TextView>(R.id.item_confirm_order_remark).text)
                    rxDialog.editText.textSize = 15f
                    rxDialog.editText.isFocusableInTouchMode = true
                    rxDialog.editText.requestFocus()

                    // Confirm stores the text in three places: the row view, the Store object and
                    // the matching entry of the submitted order.
                    rxDialog.sureView.setOnClickListener {
                        rxDialog.cancel()
                        itemView.findViewById<TextView>(R.id.item_confirm_order_remark).text = rxDialog.editText.text
                        store.remark = rxDialog.editText.text.toString()
                        ConfirmOrderActivity.submitConfirmOrder.store[position].remark = rxDialog.editText.text.toString()
                    }
                    rxDialog.cancelView.setOnClickListener {
                        rxDialog.cancel()
                    }
                    rxDialog.show()
                }

                // The bonus row appears only when the store has bonuses to choose from.
                if (store.bonusList.isEmpty()) {
                    itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_bonus_layout).visibility = View.GONE
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_bonus_layout).visibility = View.VISIBLE
                }

                // A bonusIndex of -1 means no bonus is selected.
                if (store.bonusIndex == -1)
                    itemView.findViewById<TextView>(R.id.item_confirm_order_bonus).text = activity.getString(R.string.please_choose)
                else
                    itemView.findViewById<TextView>(R.id.item_confirm_order_bonus).text = store.bonusList[store.bonusIndex].name
                // Opens a bottom sheet the full screen width listing the store's bonuses, plus one
                // extra entry at the end for using none.
                itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_bonus_layout).setOnClickListener {
                    val dialog = com.vondear.rxtools.view.dialog.RxDialogSure(activity)
                    dialog.setContentView(R.layout.dialog_select)
                    dialog.window.setGravity(Gravity.BOTTOM)
                    dialog.findViewById<TextView>(R.id.dialog_select_tv).text = activity.getText(R.string.confirm_order_bonus_list)
                    dialog.window.attributes.width = AppConfig.screenWidth
                    // The height is 65% of AppConfig.screenHeight, so 1000 gives 650.
                    dialog.window.attributes.height = (AppConfig.screenHeight * 0.65f).toInt()
                    val list = ArrayList<Selector>()
                    // The extra last entry, with id 0, starts checked only when no bonus in the
                    // list is checked.
                    var noBonusChecked = true
                    store.bonusList.map {
                        list.add(Selector(it.id, it.name, it.amount.toString(), it.isCheck))
                        if (it.isCheck)
                            noBonusChecked = false
                    }
                    list.add(Selector(0, "不使用优惠", "", noBonusChecked))

                    // The index passed back refers to list, so indexes below bonusList.size are
                    // real bonuses and index bonusList.size is the extra last entry. Every bonus
                    // is unchecked first, so at most one stays checked.
                    val selectorAdapter = SelectorAdapter(list) { selector, index, _ ->
                        store.bonusList.forEach { it.isCheck = false }
                        if (index < store.bonusList.size) {
                            store.bonusList[index].isCheck = true
                            itemView.findViewById<TextView>(R.id.item_confirm_order_bonus).text = store.bonusList[index].name
                            ConfirmOrderActivity.submitConfirmOrder.store[position].let { it.bonusId = store.bonusList[index].id }
                            (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<LinearLayout>(R.id.confirm_order_discount_layout)?.visibility = View.VISIBLE

                            // The previous bonus amount is taken out before the new one is added,
                            // so switching does not stack discounts. A total of 5 from a bonus
                            // worth 5, switched to one worth 8, becomes 8.
                            if (store.bonusList.isNotEmpty() && store.bonusIndex != -1) {
                                items.totalDiscount -= store.bonusList[store.bonusIndex].amount
                            }
                            items.totalDiscount += store.bonusList[index].amount

                            (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<TextView>(R.id.confirm_order_total_discount_price)?.text = (PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(items.totalDiscount).toString()))

                            // bonusListId tracks which stores have a bonus applied; when it
                            // becomes empty, the discount row of the activity is hidden.
                            items.bonusListId.remove(store.bonusIndex)
                            items.bonusListId.add(index)
                            store.bonusIndex = index
                        } else {
                            itemView.findViewById<TextView>(R.id.item_confirm_order_bonus).text = activity.getString(R.string.please_choose)
                            ConfirmOrderActivity.submitConfirmOrder.store[position].let { it.bonusId = 0 }

                            items.bonusListId.remove(store.bonusIndex)
                            if (store.bonusIndex != -1)
                                items.totalDiscount -= store.bonusList[store.bonusIndex].amount

                            if (items.bonusListId.isEmpty()) {
                                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<LinearLayout>(R.id.confirm_order_discount_layout)?.visibility = View.GONE
                                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<TextView>(R.id.confirm_order_total_discount_price)?.text = "0"
                            } else
                                (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<TextView>(R.id.confirm_order_total_discount_price)?.text = (PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(items.totalDiscount).toString()))

                            // Reset last, because the lines above still need the old index to find
                            // the amount to subtract.
                            store.bonusIndex = -1
                        }
                    }

                    dialog.findViewById<Button>(R.id.dialog_btn).setOnClickListener { dialog.dismiss() }
                    dialog.findViewById<RecyclerView>(R.id.dialog_select_rv).layoutManager = LinearLayoutManager(activity)
                    dialog.findViewById<RecyclerView>(R.id.dialog_select_rv).adapter = selectorAdapter
                    // Both the dialog's button and its confirm view only close it; the choice has
                    // already been applied in the adapter callback.
                    dialog.sureView.setOnClickListener { dialog.cancel() }
                    dialog.show()
                }

                // The delivery picker is attached only when there is more than one option. With
                // zero or one option, tapping the row does nothing and the arrow icon is hidden
                // below.
                if (store.delivery.size > 1) {
                    val list = ArrayList<String>()
                    store.delivery.map { list.add(it.shippingName) }
                    // locationIndex picks which pickup site name is shown; it is only read when
                    // the location list is non-empty.
                    if (store.location.isNotEmpty())
                        itemView.findViewById<TextView>(R.id.item_confirm_order_location).text = store.location[store.locationIndex].siteName
                    itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_expressage_layout).setOnClickListener {
                        com.bigkoo.alertview.AlertView(itemView.context.resources.getString(R.string.select_delivery_tips),
                                null,
                                itemView.context.resources.getString(R.string.cancel),
                                null,
                                list.toTypedArray(),
                                itemView.context, com.bigkoo.alertview.AlertView.Style.ActionSheet, object : com.bigkoo.alertview.OnItemClickListener {
                            override fun onItemClick(o: Any?, index: Int) {
                                // Only a non-negative index selects an option; any other value is
                                // ignored.
                                if (index >= 0) {
                                    itemView.findViewById<TextView>(R.id.item_confirm_order_tax).text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(store.tax + store.delivery[index].expressageTax).toString())

                                    // The location row is shown only for options whose shippingId
                                    // equals AppConfig.pickupShippingId.
                                    if (store.delivery[index].shippingId == AppConfig.pickupShippingId) {
                                        itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_location_layout).visibility = View.VISIBLE
                                    } else {
                                        itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_location_layout).visibility = View.GONE
                                    }
                                    // The order total is updated by taking out the store's old
                                    // total, swapping the old option's fee for the new one, and
                                    // adding the new total back. A store total of 100 with a fee
                                    // of 10, switched to a fee of 15, becomes 105, and the order
                                    // total rises by 5.
                                    ConfirmOrderActivity.submitConfirmOrder.totalPrice -= store.totalPrice
                                    // This must run before shippingIndex is updated on a later
                                    // line, since it reads the fee of the option still selected.
                                    store.totalPrice = store.totalPrice - store.delivery[store.shippingIndex].expressage + store.delivery[index].expressage
                                    ConfirmOrderActivity.submitConfirmOrder.totalPrice += store.totalPrice
                                    itemView.findViewById<TextView>(R.id.item_confirm_order_total_price).text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(store.totalPrice).toString())
                                    (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<TextView>(R.id.confirm_order_total_price)?.text = PriceUtil.formatPrice(PriceUtil.roundTo2Decimals(ConfirmOrderActivity.submitConfirmOrder.totalPrice).toString())

                                    // The new option is recorded in the submitted order and in
                                    // shippingIndex, so the next switch subtracts the right fee.
                                    ConfirmOrderActivity.submitConfirmOrder.store[position].shippingId = store.delivery[index].shippingId
                                    store.shippingIndex = index
                                    itemView.findViewById<TextView>(R.id.item_confirm_order_expressage).text = if (store.delivery[index].shippingId == AppConfig.expressShippingId) {
                                        store.delivery[index].shippingName + "　" + PriceUtil.formatPrice(store.delivery[index].expressage.toString())
                                    } else {
                                        store.delivery[index].shippingName
                                    }
                                }
                            }
                        }).show()
                    }
                }

                // INVISIBLE rather than GONE, so the icon still takes up its space.
                if (store.delivery.size <= 1)
                    itemView.findViewById<ImageView>(R.id.item_confirm_order_expressage_icon).visibility = View.INVISIBLE
                else
                    itemView.findViewById<ImageView>(R.id.item_confirm_order_expressage_icon).visibility = View.VISIBLE

                // For non-"zh" modules the location row is forced visible when the submitted
                // shipping id equals AppConfig.pickupShippingId, overriding the earlier hiding.
                if (LocaleHelper.getModuleType() != "zh") {
                    // Uses the shipping id captured at bind time, so the row is shown after a
                    // rebind even if the first delivery option is not pickup.
                    if (submitShippingId == AppConfig.pickupShippingId)
                        itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_location_layout).visibility = View.VISIBLE
                    if (store.location.isNotEmpty()) {
                        itemView.findViewById<TextView>(R.id.item_confirm_order_location).text = store.location[store.locationIndex].siteName
                        // The site list is sent as JSON together with the data index;
                        // LocationDialog is started for a result under
                        // ConfirmOrderActivity.requestLocationCode.
                        itemView.findViewById<RelativeLayout>(R.id.item_confirm_order_location_layout).setOnClickListener {
                            val intent = Intent(activity, LocationDialog::class.java)
                            val bundle = Bundle()
                            bundle.putString("location", com.google.gson.Gson().toJson(store.location))
                            bundle.putInt("position", position)
                            intent.putExtras(bundle)
                            activity.startActivityForResult(intent, ConfirmOrderActivity.requestLocationCode)
                        }
                    }
                }

                // When totalSale is null the sale text keeps whatever the layout holds.
                if (store.totalSale != null)
                    itemView.findViewById<TextView>(R.id.item_confirm_order_sale_title).text = "-" + PriceUtil.formatPrice(store.totalSale.toString())

                // One GoodsView per product is appended to the row's goods layout; the layout is
                // never cleared here, which is why holders are not recycled.
                store.goodsList.map {
                    val goodsView = GoodsView(context)
                    goodsView.goodsName.text = it.goodsName
                    goodsView.goodsCount.text = "x " + it.goodsNumber
                    goodsView.goodsPrice.text = it.goodsPrice.toString()
                    goodsView.goodsTax.text = it.goodsTax.toString()

                    ImageLoader.getInstance().displayImage(it.goodsImg, goodsView.goodsImage, ImageLoader.getDefaultOptions())
                    itemView.findViewById<LinearLayout>(R.id.item_confirm_order_goods_list_layout).addView(goodsView)

                    // As with the store tax row, product tax is hidden outside the "zh" module.
                    if (LocaleHelper.getModuleType() != "zh")
                        goodsView.goodsTaxLayout.visibility = View.GONE
                }

                // A tap on the whole row hands its Store to the adapter's itemClickListener.
                setOnClickListener {
                    itemClickListener(store)
                }
            }
        }
    }

    /**
     * Adds the same spacing above and below each row it applies to, so two adjacent store rows end
     * up 2 * spacing apart.
     */
    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        /**
         * Adapter positions 0 and 1, the header and the first store, get no offsets. Later stores
         * and the footer get spacing on both the top and the bottom.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            // Both top and bottom get the spacing, and only for views where parent.getChildAdapterPosition(view) is
            // greater than 1.
            if (parent.getChildAdapterPosition(view) > 1) {
                outRect.bottom = spacing
                outRect.top = spacing
            }
        }
    }
}
