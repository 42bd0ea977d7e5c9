/*
 * Displays a certificate image in a zoomable PhotoView, with an empty-state view and a share
 * action, and relays close and share taps to CertificatePresenter. The share action is wired in
 * two ways: through the layout's own toolbar when it has one, and through the host's options menu
 * via prepareMenu and onMenuItemSelected. Both paths store the latest item in shareMenuItem, so
 * showShareMenu and hideShareMenu toggle whichever is current. On tablets the screen is
 * transparent and hideToolbar can hide the toolbar.
 */
package com.elberex.core.screens.certificates.certificate;

import android.graphics.BitmapFactory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.android.screen.base.AndroidView;
import com.github.chrisbanes.photoview.PhotoView;

import javax.inject.Inject;

public class CertificateAndroidView extends AndroidView<CertificatePresenter> {
    private PhotoView photoView;
    private ElberexToolbar toolbar;
    private View emptyView;
    private MenuItem shareMenuItem;
    private AlertDialog showAlertDialog;
    private boolean isTablet = false;

    @Inject
    public CertificateAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View view) {
        photoView = view.findViewById(R.id.image);
        emptyView = view.findViewById(R.id.empty);
        toolbar = view.findViewById(R.id.toolbar);
        // The layout may have no toolbar; the share item then only comes from the host menu in
        // prepareMenu.
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(v -> getPresenter().onCloseClick());
            toolbar.inflateMenu(getMenuResourceId());
            shareMenuItem = toolbar.getMenu().findItem(R.id.action_share);
            shareMenuItem.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_share) {
                    getPresenter().onShareClick();
                    return true;
                }

                return false;
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certificate_detail;
    }

    @Override
    public void hided() {
        if(showAlertDialog != null) {
            showAlertDialog.dismiss();
        }
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.info_certificate_detail_menu;
    }

    @Override
    public void prepareMenu(Menu menu) {
        shareMenuItem = menu.findItem(R.id.action_share);
        // The presenter is told only after the item is captured, so its show or hide calls reach
        // the new menu item.
        getPresenter().onMenuPrepared();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_share) {
            getPresenter().onShareClick();
            return true;
        }

        return false;
    }

    @Override
    public void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean isTransparent() {
        return isTablet;
    }

    @Override
    public boolean needSaveTranparent() {
        return isTablet;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.info_certs_view_cert_screen_title_text);
    }

    public void hideToolbar() {
        // Looks the toolbar up again from the root instead of using the field, and hides it only
        // on tablets.
        if(getRoot() != null) {
            ElberexToolbar toolbar = getRoot().findViewById(R.id.toolbar);
            if (toolbar != null && isTablet) {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    public void showPhotoFromFile(String fileName) {
        // A missing or unreadable file decodes to null and leaves the view empty.
        photoView.setImageBitmap(BitmapFactory.decodeFile(fileName));
    }

    public void showErrorDialog(){
        Notifier.notify(
                getRoot(),
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        );
    }

    public void showEmptyView() {
        // Tolerates calls before bindView has run, unlike hideEmptyView, which needs both views
        // bound.
        if (photoView == null || emptyView == null) return;
        photoView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        photoView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showShareMenu() {
        // The item is null until a toolbar or the host menu has supplied it.
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(true);
        }
    }

    public void hideShareMenu() {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(false);
        }
    }
}
