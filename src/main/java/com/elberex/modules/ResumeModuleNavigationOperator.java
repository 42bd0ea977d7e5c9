package com.elberex.modules;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

/**
 * Pauses the module that Forward opens another one over and resumes the module that becomes
 * current. Modules that leave the stack are not paused: the destroy operator has already torn
 * them down.
 */
public class ResumeModuleNavigationOperator implements NavigationOperator<Module> {
    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        Node<StackEntry<Module>> current = state.getCurrentNode();
        StackEntry<Module> next;
        switch (key) {
            case Back:
                next = current == null || current.getParent() == null ? null : current.getParent().getData();
                break;
            case ReplaceOnContainer:
                next = null;
                break;
            case Forward:
                if (current != null) current.getData().getItem().onPause();
                // fall through
            default:
                next = navigation.getEntry();
                break;
        }
        if (next != null && next.getItem() != null) next.getItem().onResume();
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {
    }
}
