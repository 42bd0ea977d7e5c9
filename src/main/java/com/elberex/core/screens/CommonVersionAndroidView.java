/*
 * Wraps a subclass's screen view in a shared layout that holds a background image and a container,
 * and gives that wrapper to the host as the screen root. initAndroidView inflates the wrapper
 * before the base class runs. Once the base reports that the subclass's view is ready,
 * onRootInitialized places it inside the wrapper's container.
 */
package com.elberex.core.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.core.view.ElberexAuthorizationCropImageView;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

public abstract class CommonVersionAndroidView<PRESENTER extends Presenter> extends AndroidView<PRESENTER> {
    private ViewGroup root;
    private ElberexAuthorizationCropImageView backgroundImage;

    @Override
    public void initAndroidView(ViewGroup root, View view, Activity activity) {
        // Inflated with attachToRoot false, so the wrapper is not added here; addToContainer
        // attaches it later.
        this.root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_version_common, root, false);
        // Bound here, so setBackground and setRelativePosition need initAndroidView to have run
        // first.
        backgroundImage = this.root.findViewById(R.id.background_image);
        super.initAndroidView(root, view, activity);
    }

    @Override
    public void onRootInitialized(View view) {
        super.onRootInitialized(view);

        ((ViewGroup) root.findViewById(R.id.container)).addView(view);
    }

    @Override
    public void addToContainer(ViewGroup container) {
        // Adds the wrapper rather than the subclass's view, which sits inside the wrapper's
        // container.
        container.addView(getRoot());
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }

    public void setBackground(int backgroundResourceId) {
        backgroundImage.setImageResource(backgroundResourceId);
    }

    public void setRelativePosition(String relativePosition) {
        backgroundImage.setRelativePosition(relativePosition);
    }
}
