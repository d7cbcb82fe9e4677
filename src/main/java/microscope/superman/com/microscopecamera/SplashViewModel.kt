/*
 * Loads splash-screen startup data from a remote table service: a host config, the user record for
 * a device id and the server time. It can also insert a user record, pay out invite rewards and
 * add coins. Most methods take HttpReposity from getRepo, subscribe to the call and pass the
 * response to a checkXiaobai helper, treating result 0 as success. Results go to lazily created
 * LiveData or to UserInfoManger. getInviteList and addCoin read UserInfoManger.userInfo.device_id,
 * so the user info must be set before they run.
 */
package microscope.superman.com.microscopecamera

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import microscope.superman.com.microscopecamera.bean.ConfigBean
import microscope.superman.com.microscopecamera.bean.InviteUsedBean
import microscope.superman.com.microscopecamera.bean.ServiceTimeBean
import microscope.superman.com.microscopecamera.bean.UserInfoBean
import microscope.superman.com.microscopecamera.http.HttpReposity
import microscope.superman.com.microscopecamera.viewModel.AppBaseViewModel

class SplashViewModel(application: Application, data: Bundle?) : AppBaseViewModel(application, data) {


    val hostConfigLiveData by lazy { MutableLiveData<ConfigBean>() }
    val userInfoLiveData by lazy { MutableLiveData<UserInfoBean>() }
    val addUserInfoLiveData by lazy { MutableLiveData<Boolean>() }
    var serviceTimeBean: ServiceTimeBean? = null
    /**
     * 获取域名配置
     */
    @SuppressLint("CheckResult")
    fun getConfig() {
        // The last argument is a filter written as a JSON array of field, operator and value
        // triples.
        getRepo(HttpReposity::class.java).getConfig("YOUR_APP_ID", "app_config", "and", "[[\"config_type\", \"=\", \"${Constant.CONFIG_NAME}\"]]")
            .subscribe({
                val checkXiaobaiObject = checkXiaobaiObject(it)
                // On any non-zero result nothing is posted, so observers keep their previous
                // value.
                if (checkXiaobaiObject.first == 0) {
                    val configBean = JSON.parseObject(checkXiaobaiObject.second, ConfigBean::class.java)
                    hostConfigLiveData.value = configBean
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 根据设备id获取用户数据
     */
    @SuppressLint("CheckResult")
    fun getUserInfo(device_id: String) {
        // JSON.toJSONString turns the device id into a quoted, escaped JSON string, so abc is
        // written as "abc" inside the filter.
        getRepo(HttpReposity::class.java).getUserInfo("YOUR_APP_ID", "user_camera", "and", "[[\"device_id\", \"=\", ${JSON.toJSONString(device_id)}]]")
            .subscribe({
                val checkXiaobaiObject = checkXiaobaiObject(it)
                if (checkXiaobaiObject.first == 0) {
                    val userInfoBean = JSON.parseObject(checkXiaobaiObject.second, UserInfoBean::class.java)
                    userInfoLiveData.value = userInfoBean
                } else if (checkXiaobaiObject.first == 3) {
                    userInfoLiveData.value = null
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * add
     */
    @SuppressLint("CheckResult")
    fun addUserInfo(userInfoBean: UserInfoBean) {
        getRepo(HttpReposity::class.java).addDataItemCheck("YOUR_APP_ID", "user_camera", "device_id", JSON.toJSONString(userInfoBean))
            .subscribe({
                // A non-zero result and a network error both post false, so observers always get
                // an answer.
                if (checkXiaobai(it) == 0) {
                    addUserInfoLiveData.value = true
                } else {
                    addUserInfoLiveData.value = false
                }
            }, {
                addUserInfoLiveData.value = false
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getTime() {
        getRepo(HttpReposity::class.java).getTime()
            .subscribe({
                // The time is written straight to UserInfoManger rather than to LiveData, so it
                // must be read from there.
                UserInfoManger.currentTime = it.data.unixTime
            }, {
                it.printStackTrace()
            })
    }

    //获取邀请列表
    @SuppressLint("CheckResult")
    fun getInviteList() {
        // Matches rows whose invited_code is this device's id and whose invite_used is still "0".
        val filter = "[[\"invited_code\", \"=\", ${JSON.toJSONString(UserInfoManger.userInfo.device_id)}],[\"invite_used\", \"=\", \"0\"]]"
        getRepo(HttpReposity::class.java).getData("YOUR_APP_ID", "user_camera", "and", "1", "200", "1", filter)
            .subscribe({ response ->
                val checkXiaobaiObject = checkXiaobaiList(response, UserInfoBean::class.java)
                if (checkXiaobaiObject.first == 0) {
                    if (checkXiaobaiObject.second != null && checkXiaobaiObject.second!!.isNotEmpty()) {
                        // Each invitee gets its own update that sets invite_used to 1. Coins are
                        // added only when that update succeeds, so two successful invitees give
                        // 20000 coins through two separate addCoin calls.
                        checkXiaobaiObject.second?.forEach { entity ->
                            getRepo(HttpReposity::class.java).freeUpdate("YOUR_APP_ID"
                                , "user_camera",
                                "and",
                                JSON.toJSONString(InviteUsedBean(1)),
                                "[[\"device_id\", \"=\",${JSON.toJSONString(entity.device_id)}]]").subscribe({
                                    //同时加金币
                                    if (checkXiaobai(it) == 0) {
                                        addCoin(10000)
                                    }
                                }, {
                                    it.printStackTrace()
                                })
                        }
                    }
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 增加金币
     */

    @SuppressLint("CheckResult")
    fun addCoin(coin: Int) {
        // Changes the coin field on the current device's row by the given amount. The success
        // result is ignored, and errors are only printed.
        getRepo(HttpReposity::class.java)
            .changeNumber("YOUR_APP_ID", "user_camera", "and", "coin", coin.toString(), "[[\"device_id\", \"=\", ${JSON.toJSONString(UserInfoManger.userInfo.device_id)}]]","")
            .subscribe({
            }, {
                it.printStackTrace()
            })
    }
}
