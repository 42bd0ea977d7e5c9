/*
 * Turns server replies into events and exceptions. Each checkError overload reduces its input (raw
 * JSON, a Retrofit Response or a state-handler ResponseContainer) to a BaseElberexBean and passes
 * it to the bean overload. For known error codes, that overload fires an app-wide event on the UI
 * thread, and it then throws, so callers continue only when the bean is null or not an error.
 * Transport problems surface as RequestException, and server-reported errors surface as
 * UpdateException or MaintenanceException.
 */
package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

@Singleton
class ErrorChecker @Inject constructor(
    private val eventBus: AppEventBus
) {
    private val gson = Gson()

    /**
     * A null response string gives a null bean, which the bean overload treats as no error.
     */
    fun parseFromJson(response: String?, type: Type): BaseElberexBean<*, *>? {
        return gson.fromJson(response, type)
    }

    @Throws(UpdateException::class, MaintenanceException::class)
    fun checkError(response: String?) {
        checkError(parseFromJson(response, BaseElberexBean::class.java))
    }

    @Throws(UpdateException::class, MaintenanceException::class)
    fun checkError(bean: BaseElberexBean<*, *>?) {
        // Every error code reaches the throw at the end, including codes the when does not list,
        // which fire no event. needUpdate records whether a flagged branch ran: for example, 3001
        // fires Logout and throws with needUpdate true, while 2002 fires CompanyDisabled and
        // throws with false.
        if (bean != null && bean.isError) {
            var needUpdate = false
            when (bean.error.code) {
                1000 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.Maintenance())
                    // Code 1000 is the only case that throws something other than UpdateException.
                    throw MaintenanceException()
                }
                1006, 1008 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.RestartNeededWithDialog())
                }
                1009, 3012 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.NeedUpdateApplication())
                    needUpdate = true
                }
                3000, 3001, 3009, 3010 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.Logout())
                    needUpdate = true
                }
                2002 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.CompanyDisabled())
                }
                2003 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.ManagerAccessDenied())
                }
                4009 -> {
                    // Without a log the error is reported without asking for an access code
                    bean.error.log?.let { log ->
                        this.eventBus.fireEventOnUiThread(CoreEvents.AccessCodeNeeded(log))
                        needUpdate = true
                    }
                }
                13003 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.UserIsNotManager())
                }
                13004 -> {
                    this.eventBus.fireEventOnUiThread(CoreEvents.ManagerDoesNotHaveInferior())
                }
            }
            throw UpdateException(bean.error.toString(), bean.error.code, needUpdate)
        }
    }

    @Throws(UpdateException::class, MaintenanceException::class, RequestException::class)
    fun checkError(response: Response<out BaseElberexBean<*, *>>) {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                checkError(body)
            } ?: run {
                throw RequestException("Response is empty")
            }
        } else {
            // The error body is parsed as a bean so that server error codes still fire their
            // events and throw. If it parses but is not an error, the raw error text is thrown as
            // RequestException instead.
            try {
                val errorString = response.errorBody()!!.string()
                val body = GsonBuilder().create()
                    .fromJson(errorString, BaseElberexBean::class.java)
                checkError(body)
                throw RequestException(errorString)
            } catch (e: IOException) {
                e.printStackTrace()
                throw RequestException(response.errorBody().toString())
            }
        }
    }

    @Throws(RequestException::class, MaintenanceException::class, UpdateException::class)
    fun checkError(responseContainer: BaseStateHandler<*>.ResponseContainer<out BaseElberexBean<*,*>>) {
        // A transport error in the container takes precedence over any response it holds. Only
        // after that is a missing response reported, and last the bean itself is checked.
        if (responseContainer.error != null) {
            throw RequestException(responseContainer.error ?: "")
        }
        responseContainer.response ?: run {
            throw RequestException("Response is empty")
        }
        checkError(responseContainer.response)
        return
    }
}
