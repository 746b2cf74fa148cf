/*
 * Shows a user's bonuses in four tabs titled with counts fetched from the server, and offers a
 * dialog for adding a bonus by its number and password. bindPresenter sends the count request and
 * passes the raw body to the callback built by createPresenter, which parses it on the UI thread
 * and then builds the pager and tab strip. initViews wires the navigation bar and the add dialog
 * and shows a spinner, which only that callback dismisses. A successful add moves the pager to the
 * second tab.
 */
package com.garrenor.www.activity.user.bonus

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import okhttp3.Response
import okhttp3.Callback
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.adapter.TabFragmentAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.kaopiz.kprogresshud.KProgressHUD
import com.vondear.rxtools.view.dialog.RxDialogSure
import kotlinx.android.synthetic.main.activity_order.*
import kotlinx.android.synthetic.main.dialog_add_bonus.*
import java.io.IOException

class BonusManagerActivity : BaseActivity() {

    companion object {
        // Tab shown once the bonus counts have been loaded
        var selectedPage = 0
    }

    private lateinit var progressHud: KProgressHUD
    /**
     * Starts as an adapter with no tabs and is replaced once the counts arrive.
     */
    private lateinit var tabAdapter: TabFragmentAdapter

    override fun initViews() {
        setNavTitle(getString(R.string.bonus_title))
        nav_back_btn.setOnClickListener { finish() }
        nav_back_right.text = this.getString(R.string.bonus_add)
        // Each tap builds a fresh dialog, so a closed dialog's fields and watchers are not reused.
        nav_back_right.setOnClickListener {
            val dialog = RxDialogSure(this)
            dialog.setContentView(R.layout.dialog_add_bonus)
            dialog.window.setGravity(Gravity.CENTER)
            dialog.titleView.text = this@BonusManagerActivity.getText(R.string.bonus_add_title)
            // The dialog takes 65% of the screen width and 40% of its height, so a 1080-pixel-wide
            // screen gives a dialog 702 pixels wide.
            dialog.window.attributes.width = (AppConfig.screenWidth * 0.65f).toInt()
            dialog.window.attributes.height = (AppConfig.screenHeight * 0.4f).toInt()
            // Each field gets its own watcher, but every watcher reads both fields, so the button
            // state is recomputed whichever field changes.
            dialog.dialog_add_bonus_sn
                    .addTextChangedListener(AddBonusTextWatcher(dialog))
            dialog.dialog_add_bonus_password
                    .addTextChangedListener(AddBonusTextWatcher(dialog))
            dialog.dialog_add_bonus_add_btn
                    .setOnClickListener {
                        val sn = dialog.dialog_add_bonus_sn.text.toString().trim()
                        val password = dialog.dialog_add_bonus_password.text.toString().trim()

                        val params = mapOf("bonus_sn" to sn, "password" to password)

                        ApiClient
                                .post(ApiUrls.bonusPasswordUrl, params, null, object : Callback {
                                    // A network failure shows no message and leaves the dialog
                                    // open.
                                    override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                                    }

                                    override fun onResponse(call: okhttp3.Call?, response: Response?) {
                                        // The body is read here on OkHttp's thread. The toast, the
                                        // pager and the dialog are only touched inside
                                        // runOnUiThread.
                                        val body = response?.body()?.string()
                                        runOnUiThread {
                                            val status = com.google.gson.Gson().fromJson(body, Status::class.java)
                                            // An empty body parses to null and counts as a failure.
                                            if (status?.status == AppConfig.codeSuccess) {
                                                ToastUtil.showToast(this@BonusManagerActivity, this@BonusManagerActivity.getString(R.string.goods_add_card_success))
                                                // Index 1 is the second tab, which is
                                                // BonusNotUseFragment in the list built by the count
                                                // callback.
                                                this@BonusManagerActivity.order_vp.currentItem = 1
                                            } else {
                                                ToastUtil.showToast(this@BonusManagerActivity, this@BonusManagerActivity.getString(R.string.goods_add_card_failure))
                                            }
                                            // The dialog closes after either outcome once the
                                            // server has answered.
                                            dialog.dismiss()
                                        }
                                    }
                                })

                    }
            dialog.show()
        }
        // The count callback dismisses this spinner in onFailure every time, but in onSuccess only
        // when the parsed list is non-empty.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(1)
                .show()
        // This placeholder means the field is set before the counts arrive.
        tabAdapter = TabFragmentAdapter(supportFragmentManager, listOf(), listOf())
    }


    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            /**
             * The type argument is not read, and content is the raw body, or null when there is
             * none.
             */
            override fun onSuccess(type: Any, content: String?) {
                runOnUiThread {
                    // An empty body parses to null and builds no tabs, as an empty list does.
                    val list: List<Int>? = com.google.gson.Gson().fromJson(content, object : com.google.gson.reflect.TypeToken<List<Int>>() {}.type)
                    if (!list.isNullOrEmpty()) {
                        // The list needs at least four counts, in tab order, and a shorter list
                        // throws at indexing. For example, [3, 1, 2, 0] labels the tabs with (3),
                        // (1), (2) and (0).
                        val titles = listOf(this@BonusManagerActivity.getString(R.string.bonus_title_get) + "(" + list[0] + ")",
                                this@BonusManagerActivity.getString(R.string.bonus_title_not_use) + "(" + list[1] + ")",
                                this@BonusManagerActivity.getString(R.string.bonus_title_used) + "(" + list[2] + ")",
                                this@BonusManagerActivity.getString(R.string.bonus_title_out_date) + "(" + list[3] + ")")
                        // The fragments are listed in the same order as the titles, so count i
                        // labels fragment i.
                        val fragments = listOf<BaseFragment>(BonusGetFragment(), BonusNotUseFragment(), UsedBonusFragment(), OutDateBonusFragment())
                        tabAdapter = TabFragmentAdapter(supportFragmentManager, titles, fragments)
                        order_vp.adapter = tabAdapter
                        // The tab strip is bound after the pager has its adapter, so it sees all
                        // four tabs.
                        order_tabs.setViewPager(order_vp)
                        // The shared selectedPage picks the opening tab, which must be between 0
                        // and 3.
                        order_vp.currentItem = selectedPage
                        progressHud.dismiss()
                    }
                }
            }

            /**
             * A failed count request shows the error but builds no tabs, so the pager stays empty.
             */
            override fun onFailure(exception: IOException?) {
                // Without the counts no tabs can be built, so the spinner goes and the error shows.
                runOnUiThread {
                    progressHud.dismiss()
                    ToastUtil.showToast(this@BonusManagerActivity, getString(R.string.network_error))
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    /**
     * The GET carries no parameters. Both outcomes reach the callback on OkHttp's thread, and the
     * callback moves to the UI thread itself.
     */
    override fun bindPresenter(callback: ResponseCallback) {
        ApiClient.get(ApiUrls.bonusCountsUrl, null, null, object : Callback {
            override fun onFailure(call: okhttp3.Call?, e: IOException?) {
                callback.onFailure(e)
            }

            override fun onResponse(call: okhttp3.Call?, response: Response?) {
                // The body is read to a string here and passed with the fixed type 1.
                callback.onSuccess(1, response?.body()?.string())
            }
        })
    }

    override fun onClick(v: View?) {

    }

    // Enables the add button only while both the number and the password are filled in
    class AddBonusTextWatcher(private val dialog: RxDialogSure) : TextWatcher {
        /**
         * Both fields are re-read on every edit. The button is enabled with white text only when
         * neither is empty, and any other state disables it with the grey tip colour.
         */
        override fun afterTextChanged(s: Editable) {
            val sn = dialog.dialog_add_bonus_sn.text
            if (sn.isNotEmpty()) {
                val password = dialog.dialog_add_bonus_password.text
                if (password.isNotEmpty()) {
                    dialog.dialog_add_bonus_add_btn.isEnabled = true
                    dialog.dialog_add_bonus_add_btn.setBackgroundResource(R.drawable.selector_login_btn_default)
                    dialog.dialog_add_bonus_add_btn.setTextColor(Color.WHITE)
                    return
                }
            }
            dialog.dialog_add_bonus_add_btn.isEnabled = false
            dialog.dialog_add_bonus_add_btn.setBackgroundResource(R.drawable.selector_login_btn)
            dialog.dialog_add_bonus_add_btn.setTextColor(ContextCompat.getColor(dialog.context, R.color.select_tips))
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

}
