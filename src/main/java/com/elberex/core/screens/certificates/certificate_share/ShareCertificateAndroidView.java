/*
 * Bottom sheet offering email, print and save-to-gallery actions for a certificate, each button
 * forwarding to ShareCertificatePresenter. Tapping the view with id rel, or the menu's share item,
 * calls onBackClick. It reuses the detail screen's menu and title and is always transparent.
 */
package com.elberex.core.screens.certificates.certificate_share;

import android.view.MenuItem;
import android.view.View;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.bottom_sheet.BottomSheetView;
import com.elberex.core.services.Notifier;

import javax.inject.Inject;

public class ShareCertificateAndroidView extends BottomSheetView<ShareCertificatePresenter> {
    private boolean isTablet = false;

    @Inject
    public ShareCertificateAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View view) {
        // With the close button hidden, leaving the sheet goes through the rel view or the share
        // item.
        hideCloseButton();
        view.findViewById(R.id.rel).setOnClickListener(v -> getPresenter().onBackClick());
        view.findViewById(R.id.email).setOnClickListener(v -> getPresenter().onSendEmailClick());
        view.findViewById(R.id.print).setOnClickListener(v -> getPresenter().onPrintClick());
        view.findViewById(R.id.gallery).setOnClickListener(v -> getPresenter().onSaveToGalleryClick());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certificate_share;
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.info_certificate_detail_menu;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Choosing share again while the sheet is open is treated as back rather than as a new
        // share request.
        if (menuItem.getItemId() == R.id.action_share) {
            getPresenter().onBackClick();
            return true;
        }

        return false;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.info_certs_view_cert_screen_title_text);
    }

    @Override
    public boolean isTransparent() {
        // Returns true regardless of the injected isTablet flag.
        return true;
    }

    public void showSaveToGallerySuccessNotification() {
        Notifier.notify(
                getRoot(),
                R.string.info_certs_toast_save_to_gallery_button,
                Notifier.Length.LONG
        );
    }
}
