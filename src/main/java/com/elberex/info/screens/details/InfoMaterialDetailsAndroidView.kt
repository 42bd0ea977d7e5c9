/*
 * Renders one info material's details and relays user taps to the presenter, which sets the
 * visible state through the show and hide methods. The favorite control depends on the device.
 * Tablets use an inline text toggle whose label and selected state change. Phones use the toolbar
 * item from menu_favorite, which prepareMenu captures so its icon can be swapped later. Child
 * views are looked up lazily from root, so they resolve only once the base view holds the inflated
 * layout.
 */
package com.elberex.info.screens.details

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.info.R
import java.io.File
import javax.inject.Inject

@SuppressLint("CheckResult", "ClickableViewAccessibility")
class InfoMaterialDetailsAndroidView @Inject constructor(
        private val deepLinkHandler: DeepLinkHandler,
) : BaseDetailsView<InfoMaterialDetailsPresenter>() {

    /**
     * Resolved from the app assembly as a Boolean bound under the IsTablet qualifier; it picks the
     * favorite control in bindView, setFavorite and setUnfavorite.
     */
    private val isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    private val fileOpenProvider = BaseApp.getApplication().assembly.getInstance(FileOpenProvider::class.java)
    /**
     * Each lazy lookup runs findViewById on first access, so none of these may be touched before
     * root holds the inflated layout.
     */
    private val imageView: ElberexImageView by lazy { root.findViewById(R.id.material_image) }
    private val favoriteTextView: TextView by lazy { root.findViewById(R.id.favorite) }
    private val titleTextView: TextView by lazy { root.findViewById(R.id.material_title) }
    private val readButton: View by lazy { root.findViewById(R.id.material_button_read) }
    private val emptyView: View by lazy { root.findViewById(R.id.details_empty) }
    private val contentView: View by lazy { root.findViewById(R.id.details_content) }
    private val linkButton: View by lazy { root.findViewById(R.id.material_button_link) }
    private val isNewBadge: CounterBadge by lazy { root.findViewById(R.id.is_new) }
    private val descriptionView: TextView by lazy { root.findViewById(R.id.material_description_web_view) }
    /**
     * Assigned only in prepareMenu, so until the menu is prepared the phone branches of
     * setFavorite and setUnfavorite do nothing.
     */
    private var favoriteMenuItem: MenuItem? = null
    /**
     * A single shared instance, which showReadButton attaches again on each call.
     */
    private val onReadClickListener = View.OnClickListener { presenter.onViewDocumentClick() }
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    override fun bindView(view: View) {
        hideKeyboard(view)
        val rootContainer = view.findViewById<View>(R.id.details_root)
        rootContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        linkButton.setOnClickListener {
            presenter.onLinkClick()
        }
        // Phones hide the inline toggle and use the menu item instead; tablets give it a color
        // selector tint so the drawable follows the view's state, including isSelected.
        if (!isTablet) {
            favoriteTextView.visibility = View.GONE
        } else {
            TextViewCompat.setCompoundDrawableTintList(
                    favoriteTextView,
                    ContextCompat.getColorStateList(context, R.color.selector_favorite_toggle_disable))
            favoriteTextView.setOnClickListener {
                hapticsService.trigger(it)
                presenter.onFavoriteClick()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_info_details

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    /**
     * Only the favorite item is acted on, and the result always comes from the base class, so
     * handling it does not change the return value.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.favorite -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu) {
        // Captured before delegating so the favorite icon can be updated later.
        favoriteMenuItem = menu.findItem(R.id.favorite)
        super.prepareMenu(menu)
    }

    /**
     * A null title still makes the text view visible, only empty, and is also passed to setTitle.
     */
    fun showTitle(title: String?) {
        titleTextView.visibility = View.VISIBLE
        titleTextView.text = title
        setTitle(title)
    }

    fun hideTitle() {
        titleTextView.visibility = View.GONE
    }

    /**
     * On phones the plain bookmark icon is restored and the options menu is invalidated; on
     * tablets the label and selected state are reset.
     */
    fun setUnfavorite() {
        if (isTablet) {
            favoriteTextView.setText(R.string.common_add_to_favorites_button)
            favoriteTextView.isSelected = false
        } else {
            favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
            invalidateOptionsMenu()
        }
    }

    fun setFavorite() {
        if (isTablet) {
            favoriteTextView.setText(R.string.common_in_favorites_text)
            favoriteTextView.isSelected = true
        } else {
            // The active icon is tinted with favoriteActive; unlike setUnfavorite, the menu is not
            // invalidated here.
            favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
        }
    }

    /**
     * Both error toasts use Notifier anchored on root with LONG duration.
     */
    override fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    fun hideReadButton() {
        readButton.visibility = View.GONE
    }

    /**
     * The text is rendered through the toMarkDown extension rather than assigned as plain text.
     */
    fun descriptionVisible(description: String) {
        descriptionView.visibility = View.VISIBLE
        descriptionView.toMarkDown(description)
    }

    fun descriptionInvisible() {
        descriptionView.visibility = View.GONE
    }

    fun setImageUrl(image: Image?) {
        imageView.setImage(image)
    }

    /**
     * The click listener is attached only here, so the read button does nothing until this is
     * called.
     */
    fun showReadButton() {
        readButton.visibility = View.VISIBLE
        readButton.setOnClickListener(onReadClickListener)
    }

    /**
     * This and showContent both force root visible, undoing hideContent, and set the empty and
     * content containers to opposite visibility.
     */
    fun showEmptyStub() {
        root.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showIsNewBadge() {
        isNewBadge.visibility = View.VISIBLE
    }

    fun hideIsNewBadge() {
        isNewBadge.visibility = View.GONE
    }

    fun showLinkButton() {
        linkButton.visibility = View.VISIBLE
    }

    fun hideLinkButton() {
        linkButton.visibility = View.GONE
    }

    /**
     * Hides the whole root, empty stub and content alike; showContent or showEmptyStub makes it
     * visible again.
     */
    fun hideContent() {
        root.visibility = View.GONE
    }

    /**
     * Constructs the snackbar on root and keeps no reference to it.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * Delegates to the FileOpenProvider taken from the app assembly, passing this view's context.
     */
    fun openFile(file: File) {
        fileOpenProvider.openFile(context, file)
    }
}
