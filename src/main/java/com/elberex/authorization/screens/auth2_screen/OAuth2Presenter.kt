/*
 * Runs an in-app OAuth2 web login. Once the view exists, it sets the title, installs a URL handler
 * chosen by redirect URI and type, and loads the start URI. Network errors the view reports are
 * shown unless the phrase is empty or the URL counts as minor, and the screen then goes empty.
 * Query parameters from the handler are sent back to the caller on the main thread.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthHandlerFactory
import com.elberex.authorization.services.MinorErrorsChecker
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class OAuth2Presenter : Presenter<AuthRouter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(),
        CoroutineScope, ChildWrapperEmptyInterface {

    companion object {
        const val SCREEN_DELAY: Int = 1000
    }

    override var listener: EmptyWrapperListener? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Taken when the presenter is built, so the minimum display time counts from construction, not
     * from viewCreated.
     */
    private val startTime: Long = System.currentTimeMillis()

    override fun viewCreated() {
        super.viewCreated()
        setTitle(arguments.title)
        view.setUrlHandler(AuthHandlerFactory.getHandler(arguments.redirectUri, arguments.type))
        view.openUrl(arguments.uri)
    }

    override fun onEmpty() {
        super<ChildWrapperEmptyInterface>.onEmpty()
        setTitle("")
    }

    fun checkErrors(url: String, statusCode: Int, phrase: String) {
        if(phrase.isNotEmpty() && MinorErrorsChecker.isNotMinorErrorUrl(url)){
            view.showErrorNetwork(statusCode, phrase)
            onEmpty()
        }
    }

    fun handleResult(queryParams: Map<String, Any>) {
        launch {
            // keep the screen visible for at least SCREEN_DELAY ms since creation
            val executionTime = System.currentTimeMillis() - startTime
            // Example: a result at 300 ms waits 700 ms more; at 1200 ms it is sent at once.
            if(executionTime < SCREEN_DELAY){
                delay(1000 - executionTime)
            }
            // Map plus puts the argument id last, so it replaces any "id" query parameter.
            router.backWithResult(OAuth2ResultArguments(queryParams + mapOf("id" to arguments.id)))
        }
    }

}
