/*
 * Groups the app's event types as nested classes. Most are empty markers whose type alone tells
 * listeners what happened, while a few carry data such as a deeplink, a module id or a phone
 * state.
 */
package com.elberex.core.events

class CoreEvents {

    class Logout : AppEvent {
        var isUserAction: Boolean = false
            private set

        constructor() : super()

        /**
         * Only this constructor sets isUserAction. The deeplink constructor leaves it false, and
         * the other constructors leave deeplink null.
         */
        constructor(isUserAction: Boolean) : super() {
            this.isUserAction = isUserAction
        }

        var deeplink: String? = null

        constructor(deeplink: String) : super() {
            this.deeplink = deeplink
        }
    }

    class ToAnotherCompany(val deeplink: String, val isExternalLink : Boolean): AppEvent() {}

    class Login : AppEvent()

    class Maintenance : AppEvent()

    class DataDrop : AppEvent()

    class LocaleChanged : AppEvent()

    class ApplicationOpened : AppEvent()

    class ApplicationResumed : AppEvent()

    class ApplicationClosed : AppEvent()

    class UpdateDrawer : AppEvent()

    class ShowBlockingMessage : AppEvent()

    class RestartNeededWithDialog : AppEvent()

    class RestartNeeded : AppEvent()

    class ManagerAccessDenied : AppEvent()

    class UserIsNotManager : AppEvent()

    class ManagerDoesNotHaveInferior : AppEvent()

    class CompanyDisabled : AppEvent()

    class OutOfMemory : AppEvent()

    class IsRemoveOrder : AppEvent()

    class NeedUpdate : AppEvent()

    /**
     * SyncDone is open so that a listener checking for SyncDone receives both SyncError and
     * SyncSuccess.
     */
    open class SyncDone : AppEvent()

    class SyncError : SyncDone()

    class SyncSuccess : SyncDone()

    open class IsNewChanged(moduleId: Int?) : AppEvent() {
        // -1, если модуль не указан
        val moduleId: Int = moduleId ?: -1
    }

    /**
     * The four AccessCode events drive AccessCodeStateEvent: a second AccessCodeNeeded or
     * AccessCodeSkip is dropped by the bus until AccessCodeEntered or AccessCodeScreenExit
     * arrives.
     */
    class AccessCodeNeeded(val errorLog: Any) : AppEvent()

    class AccessCodeSkip : AppEvent()

    class AccessCodeEntered : AppEvent()

    class AccessCodeScreenExit : AppEvent()

    class ProfileChanged() : AppEvent()

    /**
     * Carries a two-value call state, IDLE or RINGING.
     */
    class PhoneStateChangedEvent(val state: State) : AppEvent() {

        enum class State {
            IDLE, RINGING
        }
    }
    /** Пользователь находится в экране "Доступ заблокирован по IP" */
    class AuthAccessBlockedByIpEvent() : AppEvent()

    /**
     * Событие для открытия экрана об обновлении приложения
     */
    class NeedUpdateApplication : AppEvent()

    /**
     * Событие для скрытия экрана об обновлении приложения
     */
    class FinishUpdateApplication : AppEvent()

}
