/*
 * Gives view models shared helpers that parse JSON response strings with fastjson into status
 * codes and payloads. Each helper returns -1, or null, for an empty string. When the outer ret is
 * 200, it reports the inner err_code together with the inner payload. Any other ret is returned as
 * the code, with an empty payload.
 */
package microscope.superman.com.microscopecamera.viewModel

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.pince.frame.mvvm.architecture.BaseViewModel
import kotlin.collections.emptyList
import microscope.superman.com.microscopecamera.bean.XiaobaiBean
import microscope.superman.com.microscopecamera.bean.XiaobaiListBean

open class AppBaseViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Example: ret 200 with err_code 0 yields 0, while ret 404 yields 404.
     */
    fun checkXiaobai(response: String): Int {
        if (TextUtils.isEmpty(response)) return -1
        val bean: XiaobaiBean = JSON.parseObject(response, XiaobaiBean::class.java)
        return if (bean.ret == 200) {
            bean.data.err_code
        } else {
            bean.ret
        }
    }

    fun checkXiaobaiObject(response: String): Pair<Int, String> {
        if (TextUtils.isEmpty(response)) return Pair(-1, "")
        val bean: XiaobaiBean = JSON.parseObject(response, XiaobaiBean::class.java)
        return if (bean.ret == 200) {
            Pair(bean.data.err_code, bean.data.data)
        } else {
            Pair(bean.ret, "")
        }
    }

    fun <T> checkXiaobaiList(response: String, clazz: Class<T>): Pair<Int, List<T>> {
        if (TextUtils.isEmpty(response)) return Pair(-1, emptyList())

        // The TypeReference is built with clazz so fastjson can resolve T and parse list elements
        // as clazz instances. A null parse result throws NullPointerException.
        val bean: XiaobaiListBean<T> = JSON.parseObject(response, object : TypeReference<XiaobaiListBean<T>>(clazz) {
        })
                ?: throw  NullPointerException()
        return if (bean.ret == 200) {
            Pair(bean.data.err_code, bean.data.list)
        } else {
            Pair(bean.ret, emptyList())
        }
    }

    /**
     * Returns the whole parsed bean without looking at ret, so the caller handles the status codes
     * itself.
     */
    fun <T> checkXiaobaiList2(response: String, clazz: Class<T>): XiaobaiListBean<T>? {
        if (TextUtils.isEmpty(response)) return null

        val bean: XiaobaiListBean<T> = JSON.parseObject(response, object : TypeReference<XiaobaiListBean<T>>(clazz) {
        })
                ?: throw  NullPointerException()
        return bean
    }
}
