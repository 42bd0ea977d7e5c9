package com.elberex.modules;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

/**
 * Calls onDestroy on the modules a navigation removes from the stack: the current one on Back and
 * Replace, the ones above the marked entry on BackToMark, all of them on NewRoot.
 */
public class DestroyModuleNavigationOperator implements NavigationOperator<Module> {
    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        Node<StackEntry<Module>> node = state.getCurrentNode();
        switch (key) {
            case Back:
            case Replace:
                if (node != null) node.getData().getItem().onDestroy();
                break;
            case BackToMark:
                for (; node != null && node.getData() != navigation.getEntry(); node = node.getParent()) {
                    node.getData().getItem().onDestroy();
                }
                break;
            case NewRoot:
                for (; node != null; node = node.getParent()) {
                    node.getData().getItem().onDestroy();
                }
                break;
            default:
                break;
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {
    }
}
