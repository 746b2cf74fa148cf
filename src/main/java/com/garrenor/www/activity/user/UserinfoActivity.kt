/*
 * Shows the signed-in user's profile from App.user (avatar, nickname, gender, birthday and mobile
 * number) and lets each row be edited. Gender and birthday are sent at once by updateUserInfo,
 * which copies the returned fields into App.user and refills the rows. Nickname editing goes to
 * EditorActivity, and the rows are refilled when it returns OK. A new avatar passes through
 * runtime permission checks, the camera or gallery, a crop, compression, an upload and a final PUT
 * of the uploaded file name. These steps are linked by the request codes that
 * onRequestPermissionsResult and onActivityResult branch on, and every network reply posts its
 * view changes back with runOnUiThread.
 */
package com.garrenor.www.activity.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.garrenor.www.App
import com.garrenor.www.ApiUrls
import com.garrenor.www.AppConfig
import com.garrenor.www.R
import com.garrenor.www.activity.EditorActivity
import com.garrenor.www.activity.PhotoViewDialog
import com.garrenor.www.activity.login.RegisterStepPhoneActivity
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.helper.ActivityNavigator
import com.garrenor.www.helper.ApiClient
import com.garrenor.www.helper.AppStorage
import com.garrenor.www.helper.DebugLog
import com.garrenor.www.helper.ImageLoader
import com.garrenor.www.helper.LoginChecker
import com.garrenor.www.helper.PhotoHelper
import com.garrenor.www.helper.ToastUtil
import com.garrenor.www.listener.ResponseCallback
import com.garrenor.www.model.Status
import com.garrenor.www.model.Uploader
import com.garrenor.www.model.User
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class UserinfoActivity : BaseActivity() {

    companion object {
        /**
         * Kept apart from 1000–1002 below so that onActivityResult can tell the editor's result
         * from the photo steps.
         */
        private var editorRequestCode = 2000
        /**
         * Read both by the nickname row when it starts EditorActivity and by onActivityResult when
         * it matches the result, so both sides use the same value.
         */
        fun getRequestCode(): Int {
            return editorRequestCode
        }

        // Response body of the user update request
        data class UpdateUser(
                @SerializedName("status")
                val status: Int,
                @SerializedName("user")
                val user: User
        )
    }

    /**
     * Used as a runtime-permission request code and as the activity request code for the camera
     * intent, so a permission grant and the photo result both come back tagged as the camera step.
     */
    private val cameraRequest = 1000
    /**
     * Serves the same two roles for the gallery picker.
     */
    private val galleryRequest = 1001
    /**
     * Tags the crop activity and the permissions asked just before cropping. When a crop result
     * returns under this code, the avatar upload starts.
     */
    private val cropRequest = 1002

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    /**
     * Both callbacks are empty: this screen makes its own ApiClient calls with OkHttp callbacks
     * and does not route replies through this object.
     */
    override fun createPresenter(): ResponseCallback {
        return object : ResponseCallback {
            override fun onSuccess(type: Any, response: String?) {

            }

            override fun onFailure(exception: IOException?) {

            }
        }
    }


    /**
     * Left empty because every click in this screen is wired by a lambda in initViews.
     */
    override fun onClick(v: View?) {
    }

    override fun initViews() {
        setLoginCheckEnabled(false)
        setNavTitle(getString(R.string.userinfo))
        findViewById<ImageButton>(R.id.nav_back_btn).setOnClickListener { finish() }

        // Fills the rows before any listener can change them; if App.user is null the views keep
        // their layout defaults.
        bindUserInfo()

        // Tapping the image itself shows the current avatar full size. With no user, the url
        // passed on is null.
        findViewById<CircleImageView>(R.id.userinfo_avatar).setOnClickListener {
            val user = App.user
            val params = mapOf(
                    "url" to user?.avatar
            )
            ActivityNavigator.startActivity(this, PhotoViewDialog::class.java, params)
        }

        // The row around the avatar opens an action sheet. Position 0 takes a photo and position 1
        // picks from the gallery; any other position falls through the when and does nothing.
        findViewById<LinearLayout>(R.id.userinfo_avatar_layout).setOnClickListener {
            com.bigkoo.alertview.AlertView(resources.getString(R.string.avatar_upload),
                    null,
                    resources.getString(R.string.cancel),
                    null,
                    arrayOf(resources.getString(R.string.take_photo),
                            resources.getString(R.string.select_photo)),
                    this,
                    com.bigkoo.alertview.AlertView.Style.ActionSheet,
                    object : com.bigkoo.alertview.OnItemClickListener {
                        override fun onItemClick(item: Any?, position: Int) {
                            when (position) {
                                0 -> {
                                    // From API 23 permissions are checked at runtime. CAMERA is
                                    // asked first, and WRITE_EXTERNAL_STORAGE is asked only once
                                    // CAMERA is held. Both requests use cameraRequest, so
                                    // onRequestPermissionsResult can resume this chain. Below API
                                    // 23 the camera opens directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this@UserinfoActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(this@UserinfoActivity,
                                                    arrayOf(Manifest.permission.CAMERA), cameraRequest)
                                        } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this@UserinfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(this@UserinfoActivity,
                                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), cameraRequest)
                                        } else {
                                            PhotoHelper.startCamera(this@UserinfoActivity, cameraRequest)
                                        }
                                    } else {
                                        PhotoHelper.startCamera(this@UserinfoActivity, cameraRequest)
                                    }
                                }
                                1 -> {
                                    // The gallery path needs only READ_EXTERNAL_STORAGE before the
                                    // picker opens; a missing grant is asked under galleryRequest.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this@UserinfoActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(this@UserinfoActivity,
                                                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), galleryRequest)
                                        } else {
                                            PhotoHelper.startGalleryPick(this@UserinfoActivity, galleryRequest)
                                        }
                                    } else {
                                        PhotoHelper.startGalleryPick(this@UserinfoActivity, galleryRequest)
                                    }
                                }
                            }
                        }
                    }).show()
        }

        // Does nothing without a logged-in user. Otherwise the current nickname goes to the editor
        // as the "nickname" extra, and an OK result triggers a refill in onActivityResult.
        findViewById<LinearLayout>(R.id.userinfo_nickname_layout)
                .setOnClickListener {
                    val user = App.user
                    if (user != null) {
                        val intent = Intent(this, EditorActivity::class.java)
                        intent.putExtra("nickname", user.nickName)
                        startActivityForResult(intent, getRequestCode())
                    }
                }

        findViewById<LinearLayout>(R.id.userinfo_gender_layout)
                .setOnClickListener {
                    com.bigkoo.alertview.AlertView(resources.getString(R.string.userinfo_gender_text),
                            null,
                            resources.getString(R.string.cancel),
                            null,
                            arrayOf(resources.getString(R.string.userinfo_secrect),
                                    resources.getString(R.string.userinfo_male),
                                    resources.getString(R.string.userinfo_female)),
                            this,
                            com.bigkoo.alertview.AlertView.Style.ActionSheet,
                            object : com.bigkoo.alertview.OnItemClickListener {
                                override fun onItemClick(item: Any?, option: Int) {
                                    // The option index is sent as the sex string: 0 is "0"
                                    // (secret), 1 is "1" (male) and 2 is "2" (female). This
                                    // matches the order bindUserInfo uses when it shows the value.
                                    when (option) {
                                        0 -> updateUserInfo(mapOf("sex" to "0"))
                                        1 -> updateUserInfo(mapOf("sex" to "1"))
                                        2 -> updateUserInfo(mapOf("sex" to "2"))
                                    }
                                }
                            }).show()
                }

        findViewById<LinearLayout>(R.id.userinfo_birthday_layout).setOnClickListener {
            showBirthdayPicker()
        }

        findViewById<LinearLayout>(R.id.userinfo_mobile_layout).setOnClickListener {
            // Only a logged-in user can change the number. That goes through the phone step in
            // update-mobile mode.
            if (App.user != null)
                ActivityNavigator.startActivity(this,
                        RegisterStepPhoneActivity::class.java,
                        mapOf("LOGIN_TYPE" to RegisterStepPhoneActivity.updateMobileType))
        }

    }

    /**
     * Reads App.user afresh on each call, so it shows whatever updateUserInfo or the editor last
     * left there.
     */
    private fun bindUserInfo() {
        val user = App.user
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.avatar,
                    findViewById<CircleImageView>(R.id.userinfo_avatar),
                    ImageLoader.getDefaultOptions())

            findViewById<TextView>(R.id.userinfo_nickname).text = user.nickName

            // Anything other than 0 or 1 shows as female. For example, both 2 and an unexpected 5
            // give the female label.
            findViewById<TextView>(R.id.userinfo_gender).text = when (user.sex) {
                0 -> resources.getString(R.string.userinfo_secrect)
                1 -> resources.getString(R.string.userinfo_male)
                else -> resources.getString(R.string.userinfo_female)
            }
            // The birthday and phone strings are shown as stored, with no formatting.
            findViewById<TextView>(R.id.userinfo_birthday).text = user.birthday

            findViewById<TextView>(R.id.userinfo_mobile).text = user.mobilePhone

        }
    }


    override fun bindPresenter(callback: ResponseCallback) {
    }

    /**
     * The picker opens on today's date and shows only the year, month and day wheels (the first
     * three flags of setType). A chosen date is sent right away as the birthday.
     */
    private fun showBirthdayPicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months count from 0 and the default Calendar is lenient, so (1901, 0, 0) is day
        // zero of January 1901. That resolves to 31 December 1900, the earliest date the picker
        // allows.
        startDate.set(1901, 0, 0)
        val endDate = Calendar.getInstance()
        val now = GregorianCalendar()
        // Copies today's year, month and day, so the user cannot pick a future date.
        endDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE))
        com.bigkoo.pickerview.TimePickerView.Builder(this, object : com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (date != null) {
                    // MM is 1-based in the pattern, so 7 May 1990 is sent as "1990-05-07".
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    updateUserInfo(mapOf("birthday" to format.format(date)))
                }
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null as ViewGroup?)
                .build()
                .show()
    }

    /**
     * Sends the given fields with a PUT to the user URL. OkHttp calls back on its own thread, so
     * every toast and view change below is posted with runOnUiThread.
     */
    private fun updateUserInfo(params: Map<String, String>) {
        ApiClient
                .put(ApiUrls.userUrl, params, null,
                        object : Callback {
                            override fun onFailure(call: Call?, e: IOException?) {
                                runOnUiThread {
                                    ToastUtil.showToast(
                                            this@UserinfoActivity,
                                            resources.getString(R.string.network_error))
                                }
                            }

                            override fun onResponse(call: Call?, response: Response?) {
                                try {
                                    // The body is read into one string and both parses below reuse
                                    // it, because an OkHttp body can be read only once.
                                    val body = response?.body()?.string()
                                    // The generic Status parse goes to LoginChecker before the
                                    // success check, so this runs whatever the status is.
                                    LoginChecker.checkStatus(this@UserinfoActivity,
                                            Gson().fromJson(body, Status::class.java))
                                    val json = Gson().fromJson(body, UpdateUser::class.java)
                                    // Any status other than AppConfig.codeSuccess leaves App.user
                                    // and the rows unchanged and shows no toast.
                                    if (json.status == AppConfig.codeSuccess) {
                                        runOnUiThread {
                                            // Copies five fields onto the existing App.user rather
                                            // than replacing the object. If App.user is null, each
                                            // safe call skips and bindUserInfo then shows nothing
                                            // new.
                                            App.user?.avatar = json.user.avatar
                                            App.user?.sex = json.user.sex
                                            App.user?.mobilePhone = json.user.mobilePhone
                                            App.user?.nickName = json.user.nickName
                                            App.user?.birthday = json.user.birthday
                                            bindUserInfo()
                                            ToastUtil.showToast(
                                                    this@UserinfoActivity,
                                                    resources.getString(R.string.update_success))
                                        }
                                    }
                                } catch (e: Exception) {
                                    runOnUiThread {
                                        ToastUtil.showToast(
                                                this@UserinfoActivity,
                                                resources.getString(R.string.update_failure))
                                    }
                                }
                            }
                        })
    }

    /**
     * Only RESULT_OK is handled. A cancelled camera, gallery, crop or editor ends its flow
     * silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The camera wrote its photo to PhotoHelper.currentPhotoPath, and that file is cropped
            // to 200 by 200. Missing storage permissions are requested under cropRequest instead
            // of cropping.
            if (requestCode == cameraRequest) {
                // Crop the photo just taken by the camera
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), cropRequest)
                    } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), cropRequest)
                    } else {
                        PhotoHelper.startCrop(this, PhotoHelper.getUriForPath(PhotoHelper.currentPhotoPath),
                                200, 200, cropRequest)
                    }
                } else {
                    PhotoHelper.startCrop(this, PhotoHelper.getUriForPath(PhotoHelper.currentPhotoPath), 200, 200, cropRequest)
                }
            } else if (requestCode == galleryRequest) {
                // Crop the picture picked from the gallery
                if (data != null) {
                    // The gallery returns the picked image as the intent's data URI. A null intent
                    // or a null URI ends the flow with no message.
                    val uri = data.data
                    if (uri != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), cropRequest)
                            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), cropRequest)
                            } else {
                                // Here the picked URI is cropped directly. Unlike the camera
                                // branch, no path is read.
                                PhotoHelper.startCrop(this, uri, 200, 200, cropRequest)
                            }
                        } else {
                            PhotoHelper.startCrop(this, uri, 200, 200, cropRequest)
                        }
                    }
                }
            } else if (requestCode == cropRequest) {
                // The crop's returned intent is not read; the upload takes whatever file is at
                // PhotoHelper.currentPhotoPath.
                uploadAvatar(PhotoHelper.currentPhotoPath)
            } else if (requestCode == getRequestCode()) {
                // The editor's returned intent is not read; the rows are simply refilled from
                // App.user.
                bindUserInfo()
            }
        }
    }

    // Compresses the image, uploads it, then saves the uploaded file name as the user's avatar
    private fun uploadAvatar(path: String) {
        // If no file exists at the path, the method returns with no request and no message.
        if (File(path).exists()) {
            // The image is compressed into AppStorage.imageDir. With ignoreBy(100), Luban leaves
            // images of about 100 KB or less uncompressed.
            top.zibin.luban.Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(AppStorage.imageDir)
                    .setCompressListener(object : top.zibin.luban.OnCompressListener {
                        override fun onSuccess(file: File?) {
                            // A null result from the compressor stops the chain with no message.
                            if (file != null)
                                // The compressed file is posted as the "file" part. The reply must
                                // carry the stored file name that the next request saves as the
                                // avatar.
                                ApiClient
                                        .uploadFile(ApiUrls.idCardUploadUrl,
                                                mapOf("file" to file),
                                                null,
                                                object : Callback {
                                                    override fun onFailure(call: Call?, e: IOException?) {
                                                        runOnUiThread {
                                                            ToastUtil
                                                                    .showToast(
                                                                            this@UserinfoActivity,
                                                                            getString(R.string.network_error))
                                                        }
                                                    }

                                                    override fun onResponse(call: Call?, response: Response?) {
                                                        try {
                                                            val uploadBody = response?.body()?.string()
                                                            // The raw upload reply is logged, and "" + keeps a
                                                            // null body loggable as "null".
                                                            DebugLog.log(TAG, "" + uploadBody)
                                                            // An empty body makes Gson return null, and reading
                                                            // fileName then throws into the catch below, which
                                                            // shows the upload-failure toast.
                                                            val fileName = Gson().fromJson(uploadBody, Uploader::class.java).fileName
                                                            // A reply that parses but has no fileName stops here
                                                            // silently, with no second request and no toast.
                                                            if (fileName != null)
                                                                // This second request stores the uploaded name as
                                                                // the user's avatar field; its reply carries the
                                                                // updated user.
                                                                ApiClient
                                                                        .put(ApiUrls.userUrl,
                                                                                mapOf("avatar" to fileName),
                                                                                null,
                                                                                object : Callback {
                                                                                    // This failure toast says upload, not network,
                                                                                    // because the image itself has already been sent.
                                                                                    override fun onFailure(call: Call?, e: IOException?) {
                                                                                        runOnUiThread {
                                                                                            ToastUtil.showToast(this@UserinfoActivity,
                                                                                                    resources.getString(R.string.upload_failure))
                                                                                        }
                                                                                    }

                                                                                    // This callback runs later on OkHttp's thread,
                                                                                    // outside the surrounding try, so it reads the
                                                                                    // reply inside a try of its own.
                                                                                    override fun onResponse(call: Call?, response: Response?) {
                                                                                        val json = try {
                                                                                            val body = response?.body()?.string()
                                                                                            DebugLog.log(TAG, "" + body)
                                                                                            Gson().fromJson(body, UpdateUser::class.java)
                                                                                        } catch (e: Exception) {
                                                                                            null
                                                                                        }
                                                                                        runOnUiThread {
                                                                                            // Only the server's success replaces App.user; an
                                                                                            // error status or an empty or unreadable body shows
                                                                                            // the upload-failure toast. Unlike updateUserInfo,
                                                                                            // this replaces App.user with the returned object.
                                                                                            // Only the avatar view is refreshed, not the other
                                                                                            // rows.
                                                                                            if (json?.status == AppConfig.codeSuccess && json.user != null) {
                                                                                                App.user = json.user
                                                                                                ImageLoader.getInstance().displayImage(
                                                                                                        json.user.avatar,
                                                                                                        findViewById<CircleImageView>(R.id.userinfo_avatar),
                                                                                                        ImageLoader.getAvatarOptions())
                                                                                                ToastUtil.showToast(this@UserinfoActivity,
                                                                                                        resources.getString(R.string.upload_success))
                                                                                            } else {
                                                                                                ToastUtil.showToast(this@UserinfoActivity,
                                                                                                        resources.getString(R.string.upload_failure))
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                })
                                                        } catch (e: Exception) {
                                                            runOnUiThread {
                                                                ToastUtil
                                                                        .showToast(
                                                                                this@UserinfoActivity,
                                                                                resources.getString(R.string.upload_failure))
                                                            }
                                                        }
                                                    }
                                                })
                        }

                        // Compression errors end the chain with the upload-failure toast.
                        override fun onError(e: Throwable?) {
                            runOnUiThread {
                                ToastUtil.showToast(this@UserinfoActivity, resources.getString(R.string.upload_failure))
                            }
                        }

                        // No progress UI is shown while compressing.
                        override fun onStart() {
                        }
                    }).launch()
        }
    }


    /**
     * Each request here asks for a single permission, so only the first result is checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A cancelled request gives empty results, which count as a denial.
        if (requestCode == cameraRequest) {
            // After CAMERA is granted, this asks again under cameraRequest until storage is also
            // held, then opens the camera. The chain takes at most two prompts.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant of CAMERA asks next for WRITE_EXTERNAL_STORAGE, which the photo file
                // needs, under the same code; with both the camera opens.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), cameraRequest)
                } else {
                    PhotoHelper.startCamera(this, cameraRequest)
                }
            } else {
                // Any denial at either prompt ends the camera flow with this toast.
                ToastUtil.showToast(this, "Permission Denied!")
            }
        } else if (requestCode == galleryRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted READ_EXTERNAL_STORAGE opens the picker that the earlier tap could not
                // open.
                PhotoHelper.startGalleryPick(this, galleryRequest)
            } else {
                ToastUtil.showToast(this, "Permission Denied!")
            }
        } else if (requestCode == cropRequest) {
            // For the permissions asked before cropping, a denial or a cancelled prompt shows the
            // toast.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, "Permission Denied!")
            }
        } else {
            // Codes this screen does not own go to BaseActivity's handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


}
