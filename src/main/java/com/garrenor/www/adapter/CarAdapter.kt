/*
 * Lists the stores in a cart, with each row holding a nested RecyclerView of that store's goods
 * and one footer row placed last. Row state lives in the global App.car.data, indexed like items.
 * Store checkboxes write through to it, pass their state down to the store's goods, and keep the
 * page's select-all checkbox in step. Nested adapters are kept in a shared map keyed by row
 * position, so the delete callback and the check listener can refresh one store's goods list. The
 * shared editMode flag stops goods taps from opening the goods page.
 */
package com.garrenor.www.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.garrenor.www.App
import com.garrenor.www.R
import com.garrenor.www.activity.goods.GoodsActivity
import com.garrenor.www.activity.store.StoreManagerActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.PriceUtil
import com.garrenor.www.model.Store

class CarAdapter(private val activity: Activity, private val items: List<Store>, private val footer: View, private val itemClickListener: (Store) -> Unit) : RecyclerView.Adapter<CarAdapter.StoreHolder>() {

    private var dataViewType = 0
    /**
     * The footer uses type 1 and every store row uses type 0.
     */
    private val footerViewType = 1

    companion object CarAdapterCompanion {

        /**
         * Shared by every CarAdapter instance; binding a row replaces the entry for its position.
         */
        val innerAdapters = mutableMapOf<Int, CarGoodsAdapter>()
        /**
         * While true, tapping a goods item opens nothing.
         */
        var editMode = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreHolder {
        return when (viewType) {
            // The same footer view passed in is reused as the holder's view.
            footerViewType -> StoreHolder(footer, itemClickListener)
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_car, parent, false)
                StoreHolder(view, itemClickListener)
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // With 3 stores the count is 4, so position 3 is the footer and positions 0 to 2 are
        // stores.
        if (position == itemCount - 1) return footerViewType
        return dataViewType

    }

    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: StoreHolder, position: Int) {
        // The footer is shown as given and gets no binding.
        if (getItemViewType(position) != footerViewType) {
            holder.bind(items[position], position, activity, this)
        }
    }

    class StoreHolder(var view: View, val itemClickListener: (Store) -> Unit) : RecyclerView.ViewHolder(view) {
        fun bind(store: Store, position: Int, activity: Activity, carAdapter: CarAdapter) {
            // When totalSale is null, the text stays empty, so a recycled row shows no other store's sale.
            view.findViewById<TextView>(R.id.item_car_total_sale).text = ""
            store.totalSale?.let {
                view.findViewById<TextView>(R.id.item_car_total_sale).text = "-${PriceUtil.formatPrice(it)}"
            }

            // totalPrice is turned into a string before formatting.
            view.findViewById<TextView>(R.id.item_car_total_price).text = "${PriceUtil.formatPrice(store.totalPrice.toString())}"
            view.findViewById<TextView>(R.id.item_car_store).text = store.storeName
            view.findViewById<TextView>(R.id.item_car_store).setOnClickListener {
                ActivityNavigator.startActivity(activity, StoreManagerActivity::class.java, mapOf("storeId" to store.storeId.toString()))
            }

            val rv = view.findViewById<RecyclerView>(R.id.item_car_rv)
            rv.layoutManager = LinearLayoutManager(activity)
            // The first callback runs after a goods item is removed from this store, and the
            // second handles a tap on a goods item.
            innerAdapters[position] = CarGoodsAdapter(activity, view, position, store.goodsList, {
                // 删除商品时，如果商品数量在0的情况下，就把整个店铺从购物车删除
                if (App.car.data[position].goodsList.isEmpty()) {
                    App.car.data.removeAt(position)

                    carAdapter.notifyItemRemoved(position)
                    // The later rows are bound again, so their listeners take their new positions.
                    carAdapter.notifyItemRangeChanged(position, App.car.data.size - position)
                }
                // This redraws whichever goods adapter is mapped at this position when the
                // callback runs.
                innerAdapters[position]?.notifyDataSetChanged()
            }, {
                if (!editMode) {
                    ActivityNavigator.startActivity(activity, GoodsActivity::class.java, mapOf("goodsId" to it.goodsId))
                }
            })
            rv.adapter = innerAdapters[position]

            // The row's checked state comes from App.car.data at the same position,
            // so that list must be indexed like items.
            store.isCheck = App.car.data[position].isCheck
            // The listener of the store this holder showed before is cleared first, so setting the
            // state does not fire it with that store's position.
            view.findViewById<CheckBox>(R.id.item_car_checkbox).setOnCheckedChangeListener(null)
            view.findViewById<CheckBox>(R.id.item_car_checkbox).isChecked = store.isCheck

            view.findViewById<CheckBox>(R.id.item_car_checkbox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // A row whose position is past the end of the cart changes nothing.
                    if (position >= App.car.data.size) return
                    App.car.data[position].isCheck = isChecked

                    store.isCheck = isChecked
                    // True only when every store in the cart is checked.
                    val isAllChecked = App.car.data.all { it.isCheck }
                    // The page's select-all box is found under the activity's content root. Its
                    // tag is set before its state changes and cleared again at the end of this
                    // listener, so the tag is present while that change happens.
                    if (isAllChecked) {
                        (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<CheckBox>(R.id.car_all_checkbox)?.tag = null
                        (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<CheckBox>(R.id.car_all_checkbox)?.isChecked = true
                    } else {
                        (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<CheckBox>(R.id.car_all_checkbox)?.tag = "未选中全部的店铺"
                        (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<CheckBox>(R.id.car_all_checkbox)?.isChecked = false
                    }
                    // With no tag on the store box, its state is copied to every goods item of the
                    // store. With a tag, the box is forced back to unchecked, which runs this
                    // listener again with false.
                    if (view.findViewById<CheckBox>(R.id.item_car_checkbox).tag == null) {
                        for (i in 0 until App.car.data[position].goodsList.size) {
                            App.car.data[position].goodsList[i].isCheck = isChecked
                        }
                        // RecyclerView 正在计算布局时不能刷新
                        if (!view.findViewById<RecyclerView>(R.id.item_car_rv).isComputingLayout) {
                            // The inner adapter for this position redraws the goods with their new
                            // flags.
                            innerAdapters[position]?.notifyDataSetChanged()
                        }
                    } else {
                        view.findViewById<CheckBox>(R.id.item_car_checkbox).isChecked = false
                    }

                    (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.findViewById<CheckBox>(R.id.car_all_checkbox)?.tag = null

                }
            })

            // A tap on the row body outside the store name and the checkbox reports the store to
            // the callback.
            view.setOnClickListener {
                itemClickListener(store)
            }
        }
    }

}
