/*
 * Backs a coin-and-cash reward screen. Each public method sends one request through HttpReposity,
 * filtered by the current device_id read from UserInfoManger, and publishes the result on one of
 * the LiveData fields the UI observes. Replies pass through the inherited checkXiaobai helpers,
 * and a status of 0 counts as success. Some calls chain: getWeiXin feeds bindWeixin, applyCash may
 * call addCoin, and a successful addCoin reloads both the task list and the user record. The where
 * filters are JSON array strings built by interpolation, so UserInfoManger must already hold a
 * user before most methods run.
 */
package microscope.superman.com.microscopecamera.redPack

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.pince.frame.mvvm.architecture.ReposityManager
import microscope.superman.com.microscopecamera.Constant
import microscope.superman.com.microscopecamera.UserInfoManger
import microscope.superman.com.microscopecamera.bean.ApplyCashBean
import microscope.superman.com.microscopecamera.bean.OpenPermiss
import microscope.superman.com.microscopecamera.bean.TaskBean
import microscope.superman.com.microscopecamera.bean.UserInfoBean
import microscope.superman.com.microscopecamera.bean.WeiXBean
import microscope.superman.com.microscopecamera.config.Util
import microscope.superman.com.microscopecamera.http.HttpReposity
import microscope.superman.com.microscopecamera.viewModel.AppBaseViewModel

/**
 * The Application and optional Bundle are only passed on to AppBaseViewModel. Every LiveData below
 * is set inside a subscribe callback, so observers see only the latest result of each call.
 */
class RedViewModel(application: Application, data: Bundle?) : AppBaseViewModel(application, data) {

    /**
     * Holds today's task rows for this device. It is set to null when the request errors or
     * returns a non-zero status, so observers must treat null as a failed load.
     */
    val taskListLiveData by lazy {
        MutableLiveData<List<TaskBean>>()
    }
    val cashRecordLiveData by lazy {
        MutableLiveData<List<ApplyCashBean>>()
    }
    val userLiveData by lazy {
        MutableLiveData<UserInfoBean>()
    }
    val signLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    val bindLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * Only ever set to true in this class, so a failed openPermission emits nothing.
     */
    val permissionLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    val vipLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    val cashLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * True only when applyCheck finds no money_record row for today.
     */
    val checkLiveData by lazy {
        MutableLiveData<Boolean>()
    }
    val inviteListLiveData by lazy {
        MutableLiveData<List<UserInfoBean>>()
    }


    @SuppressLint("CheckResult")
    fun getTaskList() {
        // The three conditions match rows for this app name and device whose complete_time equals
        // Util.getToday(), so only today's tasks come back.
        val where =
            "[[\"App_Name\", \"=\", \"${Constant.APP_NAME}\"]," +
                    "[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]," +
                    "[\"complete_time\", \"=\", \"${Util.getToday()}\"]]"
        getRepo(HttpReposity::class.java)
                .getData(
                        "YOUR_APP_ID",
                        "coin_task",
                        "and",
                        "1", "100", "0",
                        where
                )
                .subscribe({
                    // checkXiaobaiList yields a status and a parsed list. Status 0 publishes the
                    // list, which may itself be null; any other status publishes null.
                    checkXiaobaiList(it, TaskBean::class.java).run {
                        if (first == 0)
                            taskListLiveData.value = second
                        else
                            taskListLiveData.value = null
                    }

                }) {
                    taskListLiveData.value = null
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun getUserInfo(device_id: String) {
        // Reads the user_camera row for the given device id rather than the stored one, although
        // addCoin passes the stored id.
        getRepo(HttpReposity::class.java)
                .getUserInfo(
                        "YOUR_APP_ID",
                        "user_camera",
                        "and",
                        "[[\"device_id\", \"=\", \"$device_id\"]]"
                )
                .subscribe({
                    checkXiaobaiObject(it).run {
                        if (first == 0)
                            // With status 0 the raw object string is parsed into UserInfoBean. It
                            // is stored in UserInfoManger before being published, so later where
                            // filters use the fresh record. A non-zero status or an error leaves
                            // userLiveData unchanged.
                            JSON.parseObject(second, UserInfoBean::class.java).run {
                                UserInfoManger.update(this)
                                userLiveData.value = this
                            }
                        else first
                    }
                }) {
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun openPermission() {
        // Writes the JSON of OpenPermiss(1) into the user_camera row for this device. Only a zero
        // status changes permissionLiveData.
        getRepo(HttpReposity::class.java)
                .freeUpdate(
                        "YOUR_APP_ID", "user_camera", "and",
                        JSON.toJSONString(OpenPermiss(1)),
                        "[[\"device_id\", \"=\",\"${UserInfoManger.getUserInfo().device_id}\"]]"
                )
                .subscribe({
                    if (checkXiaobai(it) == 0) {
                        permissionLiveData.value = true
                    }
                }) {
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun bindWeixin(weixin_name: String, weixin_id: String) {
        // Stores the WeChat name and id on this device's row. A zero status emits true and a
        // thrown error emits false, but a non-zero status emits nothing.
        getRepo(HttpReposity::class.java)
                .freeUpdate(
                        "YOUR_APP_ID", "user_camera", "and",
                        JSON.toJSONString(WeiXBean(weixin_name, weixin_id)),
                        "[[\"device_id\", \"=\",\"${UserInfoManger.getUserInfo().device_id}\"]]"
                )
                .subscribe({
                    if (checkXiaobai(it) == 0) {
                        bindLiveData.value = true
                    }
                }) {
                    bindLiveData.value = false
                }
    }

    @SuppressLint("CheckResult")
    fun getWeiXin(token: String, openId: String) {
        // Requests the WeChat profile for the token and openId with zh_CN, then hands nickname and
        // openid to bindWeixin. That way bindLiveData reports the outcome of both steps, and a
        // failed profile call emits false directly.
        ReposityManager.get().getRepo(HttpReposity::class.java)
                .weixinInfo(token, openId, "zh_CN")
                .subscribe({ weiInfoBean ->
                    val nickname = weiInfoBean.nickname
                    val openid = weiInfoBean.openid
                    bindWeixin(nickname, openid)
                }) { throwable ->
                    bindLiveData.value = false
                    throwable.printStackTrace()
                }
    }

    // Deducts the coins first, then records the cash request; gives them back when that fails
    @SuppressLint("CheckResult")
    fun applyCash(
        name: String, account: String,
        coin: Int, cash: String
    ) {
        // First step: changeNumber on the coin field of this device's row with the given amount
        // and an empty last argument. A non-zero status or an error stops here with false, and no
        // money_record row is written.
        getRepo(HttpReposity::class.java)
                .changeNumber(
                    "YOUR_APP_ID",
                    "user_camera",
                    "and",
                    "coin",
                    coin.toString(),
                    "[[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]]", ""
                )
                .subscribe({
                    if (checkXiaobai(it) == 0) {
                        // Runs only after the coin change succeeded: it adds an ApplyCashBean of
                        // cash, account and name to money_record.
                        getRepo(HttpReposity::class.java)
                                .addDataItem(
                                    "YOUR_APP_ID",
                                    "money_record",
                                    JSON.toJSONString(
                                        ApplyCashBean(
                                            cash, account,
                                            name
                                        )
                                    )
                                ).subscribe({
                                    if (checkXiaobai(it) == 0) {
                                        cashLiveData.value = true
                                    } else {
                                        // addCoin(-coin) sends the negated amount, for example
                                        // coin 300 sends "-300". false is published at once,
                                        // without waiting for that request.
                                        addCoin(-coin)
                                        cashLiveData.value = false
                                    }
                                }) {
                                    addCoin(-coin)
                                    cashLiveData.value = false
                                    it.printStackTrace()
                                }
                    } else {
                        cashLiveData.value = false
                    }
                }) {
                    cashLiveData.value = false
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun addCoin(coin: Int) {
        // Same changeNumber request as applyCash; for example, coin 15 sends "15". On success it
        // reloads the task list and the user record, so taskListLiveData and userLiveData both
        // update. Failures are only logged.
        getRepo(HttpReposity::class.java)
                .changeNumber(
                    "YOUR_APP_ID",
                    "user_camera",
                    "and",
                    "coin",
                    coin.toString(),
                    "[[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]]", ""
                )
                .subscribe({
                    if (checkXiaobai(it) == 0) {
                        getTaskList()
                        getUserInfo(UserInfoManger.getUserInfo().device_id)
                    }
                }) {
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun sign() {
        // Adds a new coin_task row from a TaskBean with the literal task name and the values 1, 1.
        // A zero status emits true; any other status or an error emits false.
        getRepo(HttpReposity::class.java)
                .addDataItem(
                    "YOUR_APP_ID",
                    "coin_task",
                    JSON.toJSONString(TaskBean("签到", 1, 1))
                )
                .subscribe({
                    if (checkXiaobai(it) == 0) {
                        signLiveData.value = true
                    } else {
                        signLiveData.value = false
                    }
                }) {
                    signLiveData.value = false
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun videoAd() {
        // Narrows the match to today's row of the video task, for this app and device.
        val where =
            "[[\"App_Name\", \"=\", \"${Constant.APP_NAME}\"]," +
                    "[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]," +
                    "[\"complete_time\", \"=\", \"${Util.getToday()}\"]," +
                    "[\"task_name\", \"=\", \"看视频获取金币\"]]"

        // Changes complete_count by 1 on the matching row and sends a TaskBean JSON with 1, 15 as
        // the last argument, which applyCash and addCoin leave empty. The reply is not inspected
        // and no LiveData is set.
        ReposityManager.get().getRepo(HttpReposity::class.java)
                .changeNumber(
                    "YOUR_APP_ID",
                    "coin_task",
                    "and",
                    "complete_count",
                    "1",
                    where,
                    JSON.toJSONString(TaskBean("看视频获取金币", 1, 15))
                )
                .subscribe({

                }) { throwable -> throwable.printStackTrace() }
    }

    // Emits true when no cash request has been made today
    @SuppressLint("CheckResult")
    fun applyCheck() {
        // Matches money_record rows for this device whose apply_time equals today.
        val where =
            "[[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"],[\"apply_time\", \"=\", \"${Util.getToday()}\"]]"
        getRepo(HttpReposity::class.java)
                .getData("YOUR_APP_ID", "money_record", "and", "1", "100", "0", where)
                .subscribe({
                    checkXiaobaiList(it, TaskBean::class.java).run {
                        if (first == 0) {
                            // A null or empty list emits true. A non-zero status leaves
                            // checkLiveData unchanged, while an error emits false, the same as
                            // when a record exists.
                            if (second == null || second!!.isEmpty()) {
                                checkLiveData.value = true
                            } else {
                                checkLiveData.value = false
                            }
                        }
                    }
                }) {
                    checkLiveData.value = false
                    it.printStackTrace()
                }

    }

    @SuppressLint("CheckResult")
    fun getCashRecord() {
        // Lists this device's money_record rows using getData arguments 1, 200, 1 instead of the
        // 1, 100, 0 used for today's queries. Only status 0 publishes, and errors are just logged,
        // so an earlier list stays visible after a failed reload.
        val where ="[[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]]"
        getRepo(HttpReposity::class.java)
            .getData("YOUR_APP_ID", "money_record", "and", "1", "200", "1", where)
            .subscribe ({
                checkXiaobaiList(it, ApplyCashBean::class.java).run {
                    if (first == 0) {
                        cashRecordLiveData.value = second
                    }
                }
            }) { throwable -> throwable.printStackTrace() }
    }


    @SuppressLint("CheckResult")
    fun getInviteList() {
            // Matches user_camera rows whose invited_code equals this device's device_id.
            val where ="[[\"invited_code\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]]"
            getRepo(HttpReposity::class.java)
                .getData("YOUR_APP_ID", "user_camera", "and", "1", "200", "1", where)
                .subscribe ({
                    checkXiaobaiList(it, UserInfoBean::class.java).run {
                        if (first == 0) {
                            // Status 0 publishes the list; other statuses and errors publish null,
                            // as getTaskList does.
                            inviteListLiveData.value = second
                        }else{
                            inviteListLiveData.value = null
                        }
                    }
                }) {
                    inviteListLiveData.value = null
                    it.printStackTrace() }

        }
}
