/*
 * Drives a verification screen that asks for either an email or a phone number, chosen by
 * arguments.type, which is matched against the strings "email" and "phone". viewCreated fills the
 * list from the interactor. Input edits keep the send button enabled only while the trimmed input
 * is non-empty. Send validates the input locally, then a coroutine on the main thread calls the
 * interactor and either stores timing data and opens the code screen or shows an error. Skip, back
 * and destroy close out the flow through the router.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class EmailOrPhonePresenter : ListPresenter<AuthRouter, EmailOrPhoneView, EmailOrPhoneInteractor, EmailOrPhoneArguments>(),
    OnComponentClickListener, CoroutineScope
{
    // Written from a successful verify response and not read anywhere else in this class.
    private var resendTime: Int = 0
    // These collaborators are pulled from the application's assembly when the presenter is
    // constructed, not injected.
    private val errorHandler: ErrorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val resourceManager: RestoreResourceManager = BaseApp.getApplication().assembly.getInstance(RestoreResourceManager::class.java)
    // Holds the list rows shared with the view; getInput and the error marking both search it for
    // the row that carries a UserInputComponent.
    private var items: MutableList<ComponentData> = ArrayList()
    private val timeHandler: TimeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // With any other type string, items stays empty, so getInput returns "" and neither send
        // path runs.
        when(arguments.type){
            "email" -> { items = interactor.getDataForEmail().toMutableList() }
            "phone" -> { items = interactor.getDataForPhone().toMutableList()}
        }
        view.setData(items)
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun sendEmail(email: String){
        launch {
            try {
                // The offline check runs before fadeInProgress, so returning here leaves no
                // progress showing that would need hiding.
                if (!interactor.isOnline()) {
                    showError(50001)
                    return@launch
                }
                view.fadeInProgress()
                val bean = interactor.emailVerifyRequest(email)
                // Only one of error or success is read: the error branch when error is non-null,
                // otherwise success.
                if(bean.error != null) {
                    // A 4009 code shows no toast and does not navigate; control just falls through
                    // to fadeOutProgress.
                    if (bean.error.code != 4009) {
                        showError(bean.error.code)
                        // For codes other than 4006, the input row gets IsErrorComponent and only
                        // that adapter position is refreshed, and only if the row carries an
                        // AdapterPositionComponent.
                        if(bean.error.code != 4006) {
                            items.firstOrNull { it.data[UserInputComponent::class.java] is UserInputComponent }
                                ?.also {
                                    it += IsErrorComponent
                                    val pos = it.data[AdapterPositionComponent::class.java]
                                        (pos as? AdapterPositionComponent)?.let { position ->
                                            view.refreshItem(position.position)
                                     }
                                }
                        } else {
                            // Code 4006 still shows its toast but then continues to the code
                            // screen, the same as a success.
                            router.startCodeScreen("email", email, arguments.currentProgress, arguments.maxProgress)
                        }
                    }
                }else{
                    resendTime = bean.success.resendTime
                    resourceManager.saveExpireTime("email", bean.success.expireTime)
                    // The end time is the current TimeHandler time plus resendTime, for example
                    // 1000 + 60 = 1060 in whatever unit TimeHandler uses, and it is stored under
                    // the same "email" key as the expire time.
                    resourceManager.saveEndTime("email", timeHandler.time + bean.success.resendTime)
                    resourceManager.saveStoredInput(email)
                    router.startCodeScreen("email", email, arguments.currentProgress, arguments.maxProgress)
                }
                view.fadeOutProgress()
            }catch (ignored: CancellationException){
                // The screen was left (destroy): no error to show, only the progress to hide.
                view.fadeOutProgress()
            }catch (ignored: Throwable){
                // Any other failure from the request shows the generic 50001 toast; the progress
                // is not faded out on this path.
                showError(50001)
            }
        }
    }

    // Mirrors sendEmail with the "phone" key and phoneVerifyRequest, and it also prints the stack
    // trace of unexpected errors.
    private fun sendPhone(phone: String){
        launch {
            try {
                if (!interactor.isOnline()) {
                    showError(50001)
                    return@launch
                }
                view.fadeInProgress()
                val bean = interactor.phoneVerifyRequest(phone)
                if (bean.error != null) {
                    if (bean.error.code != 4009) {
                        showError(bean.error.code)
                        if (bean.error.code != 4006) {
                            items.firstOrNull { it.data[UserInputComponent::class.java] is UserInputComponent }
                                ?.also {
                                    it += IsErrorComponent
                                    val pos = it.data[AdapterPositionComponent::class.java]
                                    (pos as? AdapterPositionComponent)?.let { position ->
                                        view.refreshItem(position.position)
                                    }
                                }
                        } else {
                            router.startCodeScreen("phone", phone, arguments.currentProgress, arguments.maxProgress)
                        }
                    }
                }else{
                    resendTime = bean.success.resendTime
                    resourceManager.saveExpireTime("phone", bean.success.expireTime)
                    resourceManager.saveEndTime("phone", timeHandler.time + bean.success.resendTime)
                    resourceManager.saveStoredInput(phone)
                    router.startCodeScreen("phone", phone, arguments.currentProgress, arguments.maxProgress)
                }
                view.fadeOutProgress()
            }catch (error: CancellationException){
                // The screen was left (destroy): no error to show, only the progress to hide.
                view.fadeOutProgress()
            }catch (error: Throwable){
                error.printStackTrace()
                showError(50001)
            }
        }
    }

    fun onSkipBtnClick(){
        when(arguments.type){
            "email" -> {
                // Removes this screen's key from verificationStorage and sends the matching skip
                // analytics event before navigating.
                this.let {  verificationStorage.removeScreen("email") }
                analyticService.sendEmailValidationSkipEvent()
            }
            "phone" -> {
                this.let { verificationStorage.removeScreen("phone") }
                analyticService.sendPhoneValidationSkipEvent()
            }
        }
        // Runs even when the type matches neither branch, passing maxProgress so the router can
        // pick the next step.
        router.goToSplashOrVerification(arguments.maxProgress)
    }

    // Only code is used; it is mapped to text by errorHandler and shown as a toast.
    private fun showError(code: Int, infoView: Any? = null, currentScreen:Int = 0) {
        val errorStr = errorHandler.getStringForErrorWithContext(code)
        view.showToast(errorStr)
    }

    fun onSendBtnClick(){
        when(arguments.type){
            "email" -> {
                // The email is sent only if the trimmed input matches isEmail; otherwise error
                // 1007 is shown and no request is made.
                if(isEmail(getInput())){
                    sendEmail(getInput())
                }else{
                    showError(1007)
                }
            }
            "phone" -> {
                if(isPhone(getInput())){
                    sendPhone(getInput())
                }else{
                    showError(4012)
                }
            }
        }
    }

    // Returns the trimmed input of the first row carrying a UserInputComponent, or "" when there
    // is no such row or its input is null.
    private fun getInput(): String {
        return ((items
            .firstOrNull { it.data[UserInputComponent::class.java] is UserInputComponent }?.
            data?.get(UserInputComponent::class.java) as? UserInputComponent)
            ?.input ?: "").trim()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Input edits arrive as "update" and re-check the send button, while taps arrive as
        // "click".
        if(argument == "update"){
            when(arguments.type){
                "email" -> { verifyEmailFields() }
                "phone" -> { verifyPhoneFields() }
            }
        } else if(argument == "click") {
            val id = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
            // Only rows whose TypeIdComponent is 3 open the skip dialog, and confirming it runs
            // onSkipBtnClick.
            if(id == 3) {
                view.showSkipDialog(arguments.type){
                    onSkipBtnClick()
                }
            }
        }
    }

    // Only checks for non-empty input; the format is checked later, in onSendBtnClick.
    private fun verifyEmailFields(){
        if (getInput().isNotEmpty()) {
            view.enableSendBtn()
        } else {
            view.disableSendBtn()
        }
    }

    private fun verifyPhoneFields(){
        if (getInput().isNotEmpty()) {
            view.enableSendBtn()
        } else {
            view.disableSendBtn()
        }
    }

    private fun isEmail(text: String): Boolean {
        val regex = "^[^@]+@[^@]+\\.[^@]+$".toRegex()
        return text.matches(regex)
    }

    private fun isPhone(text: String): Boolean {
        // Accepts 9 or more characters drawn only from digits, +, space, parentheses and hyphen,
        // so "+1 (555) 12" passes and "12345678" fails.
        val regexPhone = "^[0-9+\\ ()-]{9,}$".toRegex()
        return text.trim().matches(regexPhone)
    }

    // The screen's main-thread context; destroy cancels its requests
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun back() {
        when (arguments.type) {
            "email" ->  {
                // When the configuration marks this credential as required (value 1), back leaves
                // through the login flow instead of the normal back, because the step cannot be
                // skipped.
                if(configurationManager.getConfiguration().credentialsSettings?.email?.isRequiredForVerification == 1) {
                    router.goBackAndStartLogin()
                } else super.back()
            }
            "phone" -> {
                if(configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification == 1) {
                    router.goBackAndStartLogin()
                } else super.back()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the SupervisorJob stops every request still running, and their catch blocks
        // then hide the progress.
        coroutineContext.cancel()
    }
}
