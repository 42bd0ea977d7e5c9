/*
 * Builds a screen that shows two child screens side by side. Both children are assembled from the
 * module when the screen is bound, and their classes come from getLeftScreenClass and
 * getRightScreenClass. The lifecycle calls showed, paused, hided and destroy run on this screen
 * first, then on the left child, then on the right. setArgumentsToRight passes new arguments to
 * the right pane only.
 */
package com.elberex.screens.android.screen.dualpane;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A screen made of two screens side by side (tablets). Both are assembled when the screen is
 * bound to its module; their views are built into the panes by DualPaneView and the lifecycle
 * calls reach both.
 */
public abstract class DualPaneScreen<ROUTER extends RouterWrapper, PRESENTER extends Presenter, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS> {

    /**
     * Both stay null until bind gets a non-null module.
     */
    private Screen left;
    private Screen right;

    public DualPaneScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }

    public abstract Class<? extends Screen> getLeftScreenClass();

    public abstract Class<? extends Screen> getRightScreenClass();

    @Override
    public void bind(ScreenModule<ROUTER, ? extends ModuleArguments> module) {
        super.bind(module);
        // A null module keeps any children from an earlier bind.
        if (module != null) {
            // Each bind with a module assembles fresh children and replaces the old ones.
            left = module.assembleScreenUnsafe(getLeftScreenClass());
            right = module.assembleScreenUnsafe(getRightScreenClass());
        }
    }

    public Screen getLeft() {
        return left;
    }

    public Screen getRight() {
        return right;
    }

    @SuppressWarnings("unchecked")
    public void setArgumentsToRight(ScreenArguments arguments) {
        // Does nothing before the right child is assembled.
        if (right != null) right.setArguments(arguments);
    }

    @Override
    public void showed() {
        // The container's own state changes before its children's.
        super.showed();
        if (left != null) left.showed();
        if (right != null) right.showed();
    }

    @Override
    public void paused() {
        super.paused();
        if (left != null) left.paused();
        if (right != null) right.paused();
    }

    @Override
    public void hided() {
        super.hided();
        if (left != null) left.hided();
        if (right != null) right.hided();
    }

    @Override
    public void destroy() {
        // This screen is destroyed before its children, as in the other lifecycle calls.
        super.destroy();
        if (left != null) left.destroy();
        if (right != null) right.destroy();
    }
}
