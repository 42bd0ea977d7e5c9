/*
 * Shows an event's details screen: a RecyclerView of mixed items fed by setItems, a toolbar menu
 * with calendar and favorite actions, and dialogs and notifications driven by the presenter.
 * bindView must run before setItems, showError or the favorite setters, because it creates the
 * adapter they use. Menu clicks go to the presenter, which calls back into the show and set
 * methods here. Calendar writes pass through a runtime permission request first. An
 * EmptyDataObserver on the adapter switches between the list and the empty state, and on tablets
 * the favorite state is refreshed inside the list rather than on a toolbar icon.
 */
package com.elberex.events.screens.details

import android.Manifest
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.Notifier
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.tint
import com.elberex.events.R
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions.RxPermissions
import java.io.IOException
import javax.inject.Inject

/**
 * isTablet is injected once and decides both how the adapter is built and where the favorite state
 * is redrawn.
 */
class EventDetailsView @Inject constructor(@IsTablet val isTablet: Boolean) :
        BaseDetailsView<EventDetailsPresenter>(), OnEmptyListener {
    /**
     * lateinit, so reading it before bindView throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EventDetailsAdapter

    private var emptyView: ViewGroup? = null
    private var wrongView: View? = null
    private var recyclerView: RecyclerView? = null
    private var selectMaterialPlaceHolder: View? = null
    private var favoriteMenuItem: MenuItem? = null
    private var calendarMenuItem: MenuItem? = null
    /**
     * Resolved from the application's assembly when this view object is constructed, so the
     * application must already be set up by then.
     */
    private val hapticsService: HapticsService =
            BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Also hides wrongView, so an earlier error state is cleared when the list becomes empty.
     */
    override fun onEmpty() {
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        wrongView?.visibility = View.GONE
        selectMaterialPlaceHolder?.visibility = View.VISIBLE
    }

    /**
     * Only the list and empty view are switched here; wrongView and the material placeholder keep
     * whatever visibility they had.
     */
    override fun onNotEmpty() {
        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun bindView(view: View) {
        adapter = EventDetailsAdapter(isTablet, presenter)
        // The observer is given this view as its OnEmptyListener, so adapter data changes lead to
        // onEmpty and onNotEmpty.
        adapter.registerAdapterDataObserver(
                EmptyDataObserver(adapter, this@EventDetailsView)
        )
        recyclerView = view.findViewById(R.id.list)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    override fun getLayoutId() = R.layout.screen_event_details

    fun setItems(items: List<Any>) {
        adapter.setItems(items)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_event_details
    }

    override fun getTitle(): String {
        return string(context, R.string.common_event_title_text)
    }

    /**
     * Caches the items so enableCalendar and the favorite setters can change them later; until the
     * menu is prepared they stay null and those safe calls do nothing.
     */
    override fun prepareMenu(menu: Menu) {
        calendarMenuItem = menu.findItem(R.id.events_calendar)
        favoriteMenuItem = menu.findItem(R.id.events_favorite)
    }

    /**
     * Both ids are checked on their own and true is returned for every item, so the selection is
     * always reported as handled. Haptic feedback fires before the presenter toggles the favorite.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.events_calendar) {
            presenter.onAddToCalendarClick()
        }
        if (menuItem.itemId == R.id.events_favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return true
    }


    fun showError(err: Throwable) {
        // Rebinds every item before the error message is shown.
        adapter.notifyDataSetChanged()

        // Picks a string resource by error type: for an EventException, code 9001 maps to the
        // already-in-event text and any unlisted code, such as 9004, to the event-not-available
        // text; any other Throwable falls back to the internal server error text.
        val message =
                when (err) {
                    is IOException -> R.string.common_no_internet_error_text

                    is EventException -> {
                        when (err.code) {
                            9000 -> R.string.events_participants_limit_exceeded_9000_error_text
                            9001 -> R.string.events_user_already_in_event_9001_error_text
                            9002 -> R.string.events_registration_is_already_closed_9002_error_text
                            9003 -> R.string.events_user_doesnot_participate_9003_error_text
                            else -> R.string.events_event_is_not_available_error_text
                        }
                    }
                    is MaintenanceException -> R.string.common_maintenance_1000_error
                    else -> R.string.common_internal_server_error_alert_text
                }

        Notifier.notify(root, message, Notifier.Length.LONG)
    }

    fun enableCalendar() {
        // The calendar action stays hidden until the presenter calls this.
        calendarMenuItem?.isVisible = true
    }

    /**
     * Asks for confirmation, then requests both calendar permissions; RxPermissions emits true
     * only when all requested permissions are granted, and only then is the presenter asked to add
     * the event.
     */
    fun showAddToCalendarDialog(eventName: String?) {
        with(MaterialAlertDialogBuilder(root.context).create()) {
            setTitle(string(root.context, R.string.events_add_event_to_calendar_popup_title_text))
            setMessage(eventName)

            setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    string(root.context, R.string.events_add_to_calendar_button)
            ) { _, _ ->
                RxPermissions(activity)
                        .request(
                                Manifest.permission.WRITE_CALENDAR,
                                Manifest.permission.READ_CALENDAR
                        )
                        .subscribe { granted ->
                            if (granted) {
                                presenter.addEventToCalendar()
                            }
                        }
            }

            setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    string(root.context, R.string.common_close_button),
                    { dialog, _ ->
                        dialog.dismiss()
                    }
            )

            show()
        }
    }

    fun showSuccesFullyAdded() {
        Notifier.notify(root, R.string.events_added_to_calendar_toast_text, Notifier.Length.LONG)
    }

    /**
     * Same permission flow as showAddToCalendarDialog under a sign-up title; an error from the
     * permission request is printed to the stack trace.
     */
    fun showSuccessSignUp(eventName: String?) {
        with(MaterialAlertDialogBuilder(root.context).create()) {
            setTitle(string(root.context, R.string.events_signup_calendar_popup_title_text))
            setMessage(eventName)

            setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    string(root.context, R.string.events_add_to_calendar_button)
            ) { _, _ ->
                RxPermissions(activity)
                        .request(
                                Manifest.permission.WRITE_CALENDAR,
                                Manifest.permission.READ_CALENDAR
                        )
                        .subscribe(
                                { granted ->
                                    if (granted) {
                                        presenter.addEventToCalendar()
                                    }
                                },
                                { err: Throwable -> err.printStackTrace() }
                        )
            }

            setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    string(root.context, R.string.common_close_button),
                    { dialog, _ ->
                        dialog.dismiss()
                    }
            )

            show()
        }
    }

    /**
     * The positive button passes only the event id to the presenter; skipping just closes the
     * dialog.
     */
    fun showSignUpDialog(event: EventDto) {
        with(MaterialAlertDialogBuilder(root.context).create()) {
            setTitle(string(root.context, R.string.events_sign_up_to_participate_popup_title_text))
            setMessage(event.name)

            setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    string(root.context, R.string.events_sign_up_button_text)
            ) { _, _ -> presenter.onSignUpFromDiologClick(event.id) }
            setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    string(root.context, R.string.common_skip_button),
                    { dialog, _ ->
                        dialog.dismiss()
                    }
            )

            show()
        }
    }

    /**
     * Informational dialog whose single button only closes it.
     */
    fun showNoEnterDialog() {
        with(MaterialAlertDialogBuilder(root.context).create()) {
            setTitle(
                    string(
                            root.context,
                            R.string.events_enter_zoom_meeting_you_need_to_wait_popup_title
                    )
            )
            setMessage(
                    string(
                            root.context,
                            R.string.events_enter_zoom_meeting_you_need_to_wait_popup_hint
                    )
            )

            setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    string(root.context, R.string.profile_personal_data_nice_button_text)
            ) { dialog, _ ->
                dialog.dismiss()
            }

            show()
        }
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    /**
     * On tablets the favorite state is refreshed by rebinding adapter position 0; on phones the
     * toolbar icon is swapped for a tinted active bookmark.
     */
    fun setIsFavoriteActive() {
        if (isTablet) {
            adapter.notifyItemChanged(0)
        } else {
            favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
        }
    }

    /**
     * The phone branch restores the plain, untinted bookmark icon.
     */
    fun setIsFavoriteInactive() {
        if (isTablet) {
            adapter.notifyItemChanged(0)
        } else {
            favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        }
    }

    /**
     * Unlike onEmpty, shows wrongView and hides the material placeholder, then hides the base
     * view's placeholder.
     */
    fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
        wrongView?.visibility = View.VISIBLE
        selectMaterialPlaceHolder?.visibility = View.GONE
        hidePlaceHolder()
    }
}
