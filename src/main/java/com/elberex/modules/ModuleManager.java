/*
 * Wraps a Router of Module objects with id-based navigation: each operation sets arguments on a
 * module, then asks the router to start, replace, re-root, push or pop. The constructor installs a
 * destroy operator ahead of all others and a resume operator through addOperator, so navigation
 * passes through both. State capture and replay work as a pair: createState turns the stack into
 * id and argument pairs, saveState keeps one such snapshot in memory, restoreState hands it out
 * once, and fromState or appendChain rebuilds a stack from a snapshot.
 */
package com.elberex.modules;

import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.commands.StartModule;
import com.elberex.router.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Модуль для работы с переходами внутри приложения.
 */
public class ModuleManager {
    @Nonnull
    private final Router<Module> router;
    /**
     * Holds one pending snapshot. A second saveState overwrites it, and restoreState clears it.
     */
    private ModuleRouterState savedState = null;

    public ModuleManager(Router<Module> router) {
        this.router = router;

        this.router.addOperatorBeforeAll(new DestroyModuleNavigationOperator());
        this.router.addOperator(new ResumeModuleNavigationOperator());
    }

    public Router<Module> getRouter() {
        return router;
    }

    public void startFirstModule(int id, ModuleArguments arguments) {
        Module module = getModule(id);
        // Arguments are set before the StartModule command, so the module already has them when
        // the router starts it.
        module.setArguments(arguments);

        router.applyCommand(
                new StartModule(this),
                new Navigation<>(new StackEntry(module))
        );

    }

    public void replaceModule(int id, ModuleArguments arguments) {
        replaceModule(getModule(id), arguments);
    }

    public void replaceModule(Module module, ModuleArguments arguments) {
        module.setArguments(arguments);
        router.replace(module);
    }

    public void rootModule(Module module, ModuleArguments arguments) {
        module.setArguments(arguments);
        router.setNewRoot(module);
    }

    public void rootModule(int id, ModuleArguments arguments) {
        rootModule(getModule(id), arguments);
    }


    public void back() {
        router.back();
    }

    public void forward(String deeplink) {

    }

    public void route(String deeplink) {

    }

    public void replace(String deeplink) {

    }

    public Module getModule(int id) {
        return null;
    }

    public void fromState(ModuleRouterState state) {
        appendChain(state.state);
    }

    /**
     * Pushes a module for each state, in order, on top of the current stack.
     */
    public void appendChain(List<ModuleRouterState.ModuleState> state) {
        for (ModuleRouterState.ModuleState moduleState : state) {
            Module module = getModule(moduleState.id);
            // Arguments go in before forward, so each module starts with its saved arguments; the
            // last state in the list ends up on top.
            module.setArguments(moduleState.arguments);
            router.forward(module);
        }
    }

    /**
     * The module stack, root first, as module ids with their arguments.
     */
    public ModuleRouterState createState() {
        List<ModuleRouterState.ModuleState> state = new ArrayList<>();
        for (StackEntry<Module> entry : router.flatten()) {
            // Takes both the id and the arguments from the module itself, so whatever setArguments
            // last stored is what gets saved.
            state.add(new ModuleRouterState.ModuleState(entry.getItem().getId(), entry.getItem().getArguments()));
        }
        return new ModuleRouterState(state);
    }

    public void saveState() {
        savedState = createState();
    }

    /**
     * Returns the saved snapshot at most once, then null until saveState runs again.
     */
    public ModuleRouterState restoreState() {
        ModuleRouterState state = savedState;
        if (state != null) {
            savedState = null;
            return state;
        }
        return null;
    }
}
