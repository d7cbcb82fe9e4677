package microscope.superman.com.microscopecamera

import android.content.Context
import com.alibaba.fastjson.JSON
import microscope.superman.com.microscopecamera.bean.UserInfoBean

/**
 * The current user, one bean under every name the screens use, kept in preferences across restarts.
 */
object UserInfoManger {
    private const val PREFS = "user_info"
    private var current: UserInfoBean? = null

    /** Server time (seconds) from the start. */
    @JvmStatic
    var currentTime: Long = 0

    @JvmStatic
    fun getUserInfo(): UserInfoBean {
        if (current == null) {
            val json = prefs().getString("user", null)
            current = if (json == null) UserInfoBean() else JSON.parseObject(json, UserInfoBean::class.java)
        }
        return current!!
    }

    val userInfo: UserInfoBean
        @JvmName("userInfo") get() = getUserInfo()

    val userInfoBean: UserInfoBean
        get() = getUserInfo()

    @JvmStatic
    fun update(userInfoBean: UserInfoBean) {
        current = userInfoBean
        prefs().edit().putString("user", JSON.toJSONString(userInfoBean)).apply()
    }

    private fun prefs() = CustomAppcation.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
