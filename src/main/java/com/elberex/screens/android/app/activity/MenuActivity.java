package com.elberex.screens.android.app.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.android.screen.base.AndroidView;

/**
 * Activity whose options menu comes from a view: it inflates menuResourceId and lets the menu
 * controller prepare the menu and handle its items.
 */
public abstract class MenuActivity extends AppCompatActivity {
    private int menuResourceId;
    private AndroidView menuController;
    private int inflatedMenuResourceId;

    public int getMenuResourceId() {
        return menuResourceId;
    }

    public void setMenuResourceId(int menuResourceId) {
        this.menuResourceId = menuResourceId;
    }

    public AndroidView getMenuController() {
        return menuController;
    }

    public void setMenuController(AndroidView menuController) {
        this.menuController = menuController;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflatedMenuResourceId = menuResourceId;
        if (menuResourceId != 0) getMenuInflater().inflate(menuResourceId, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A controller whose menu is no longer the one inflated (a pager's pages came in since) is
        // handed its own once the menu is inflated anew.
        if (menuController != null && menuController.getMenuResourceId() == inflatedMenuResourceId) {
            menuController.prepareMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuController != null && menuController.onMenuItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }
}
