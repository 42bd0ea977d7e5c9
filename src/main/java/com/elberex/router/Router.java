package com.elberex.router;

import com.elberex.dataset.tree.Node;
import com.elberex.router.commands.Back;
import com.elberex.router.commands.BackToMark;
import com.elberex.router.commands.Command;
import com.elberex.router.commands.Forward;
import com.elberex.router.commands.NewRoot;
import com.elberex.router.commands.Replace;
import com.elberex.router.commands.ReplaceOnContainer;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Navigation stack. The stack is the path from the root node to the current node. A navigation
 * first passes the operators (which see the stack before the change), then the post-preparing
 * controllers, then changes the stack, then passes the post-navigation controllers (which see the
 * stack after the change) until one of them returns true.
 */
public class Router<T> {
    private Node<StackEntry<T>> rootItemNode;
    private Node<StackEntry<T>> currentItemNode;

    private final List<NavigationOperator<T>> operators = new ArrayList<>();
    private final List<NavigationController<T>> postPreparingControllers = new ArrayList<>();
    private final List<NavigationController<T>> postNavigationControllers = new ArrayList<>();

    public T getCurrentItem() {
        return currentItemNode == null ? null : currentItemNode.getData().getItem();
    }

    public Node<StackEntry<T>> getCurrentItemNode() {
        return currentItemNode;
    }

    /**
     * Moves the top of the stack to a node of this router's tree without any navigation.
     */
    public void setCurrentItemNode(Node<StackEntry<T>> currentItemNode) {
        this.currentItemNode = currentItemNode;
    }

    public Node<StackEntry<T>> getRootItemNode() {
        return rootItemNode;
    }

    public T getRoot() {
        return rootItemNode == null ? null : rootItemNode.getData().getItem();
    }

    public boolean isEmpty() {
        return currentItemNode == null;
    }

    /**
     * Empties the stack without any navigation.
     */
    public void clear() {
        rootItemNode = null;
        currentItemNode = null;
    }

    public int getLength() {
        int length = 0;
        for (Node<StackEntry<T>> node = currentItemNode; node != null; node = node.getParent()) {
            length++;
        }
        return length;
    }

    /**
     * The entries of the stack from the root to the top.
     */
    public List<StackEntry<T>> flatten() {
        List<StackEntry<T>> entries = new ArrayList<>();
        for (Node<StackEntry<T>> node = currentItemNode; node != null; node = node.getParent()) {
            entries.add(node.getData());
        }
        Collections.reverse(entries);
        return entries;
    }

    /**
     * The topmost entry of the stack with this mark, or null.
     */
    public StackEntry<T> findEntryByMark(String mark) {
        Node<StackEntry<T>> node = findNodeByMark(mark);
        return node == null ? null : node.getData();
    }

    public void forward(T item) {
        applyCommand(new Forward(), new Navigation<>(new StackEntry<>(item)));
    }

    public void replace(T item) {
        applyCommand(new Replace(), new Navigation<>(new StackEntry<>(item)));
    }

    public void setNewRoot(T item) {
        applyCommand(new NewRoot(), new Navigation<>(new StackEntry<>(item)));
    }

    /**
     * Replaces the top of the nested stack of the current entry (creating it when missing).
     */
    public void replaceOnContainer(T item) {
        applyCommand(new ReplaceOnContainer(), new Navigation<>(new StackEntry<>(item)));
    }

    public void back() {
        applyCommand(new Back(), new Navigation<>());
    }

    /**
     * Goes back to the topmost entry with this mark; a null mark is a plain back.
     */
    public void back(String mark) {
        if (mark == null) {
            back();
            return;
        }
        StackEntry<T> entry = new StackEntry<>(null);
        entry.setMark(mark);
        applyCommand(new BackToMark(), new Navigation<>(entry));
    }

    /**
     * Returns false, leaving the stack as it was, when the command cannot be applied: Back on the
     * last entry or an empty stack, BackToMark without such a mark, Replace/ReplaceOnContainer on
     * an empty stack.
     */
    public boolean applyCommand(Command command, Navigation<T> navigation) {
        NavigationKey key = command.getKey();
        Node<StackEntry<T>> target;
        switch (key) {
            case Back:
                if (currentItemNode == null || currentItemNode.getParent() == null) return false;
                target = currentItemNode.getParent();
                break;
            case BackToMark:
                target = findNodeByMark(navigation.getEntry() == null ? null : navigation.getEntry().getMark());
                if (target == null) return false;
                // Operators are handed the marked entry, so they know the item that becomes current.
                navigation = new Navigation<>(target.getData());
                break;
            case Forward:
                target = new Node<>(navigation.getEntry(), currentItemNode);
                break;
            case Replace:
                if (currentItemNode == null) return false;
                target = new Node<>(navigation.getEntry(), currentItemNode.getParent());
                break;
            case ReplaceOnContainer:
                if (currentItemNode == null) return false;
                target = currentItemNode;
                break;
            default:
                target = new Node<>(navigation.getEntry(), null);
                break;
        }

        NavigationState<T> before = new NavigationState<>(currentItemNode);
        for (NavigationOperator<T> operator : new ArrayList<>(operators)) {
            operator.handleNavigation(key, before, navigation);
        }
        for (NavigationController<T> controller : new ArrayList<>(postPreparingControllers)) {
            controller.handle(key, before, navigation);
        }

        if (key == NavigationKey.ReplaceOnContainer) {
            StackEntry<T> container = currentItemNode.getData();
            if (container.getRouter() == null) container.setRouter(new Router<>());
            Router<T> nested = container.getRouter();
            if (nested.isEmpty()) nested.setNewRoot(navigation.getEntry().getItem());
            else nested.replace(navigation.getEntry().getItem());
        } else {
            currentItemNode = target;
            if (target.getParent() == null) rootItemNode = target;
        }

        NavigationState<T> after = new NavigationState<>(currentItemNode);
        for (NavigationController<T> controller : new ArrayList<>(postNavigationControllers)) {
            if (controller.handle(key, after, navigation)) break;
        }
        return true;
    }

    public void addOperator(NavigationOperator<T> operator) {
        operators.add(operator);
    }

    public void addOperatorBeforeAll(NavigationOperator<T> operator) {
        operators.add(0, operator);
    }

    public void removeOperator(NavigationOperator<T> operator) {
        operators.remove(operator);
    }

    public void addPostPreparingController(NavigationController<T> controller) {
        postPreparingControllers.add(controller);
    }

    public void addPostNavigationController(NavigationController<T> controller) {
        postNavigationControllers.add(controller);
    }

    public void removePostNavigationController(NavigationController<T> controller) {
        postNavigationControllers.remove(controller);
    }

    /**
     * Hands the current stack to every operator and controller again, e.g. when the host of this
     * router comes back to the screen. Does nothing on an empty stack.
     */
    public void reapplyToCurrentState() {
        if (currentItemNode == null) return;
        NavigationState<T> state = new NavigationState<>(currentItemNode);
        for (NavigationOperator<T> operator : new ArrayList<>(operators)) {
            operator.reapplyToCurrentState(state);
        }
        for (NavigationController<T> controller : new ArrayList<>(postPreparingControllers)) {
            controller.reapplyToCurrentState(state);
        }
        for (NavigationController<T> controller : new ArrayList<>(postNavigationControllers)) {
            controller.reapplyToCurrentState(state);
        }
    }

    private Node<StackEntry<T>> findNodeByMark(String mark) {
        for (Node<StackEntry<T>> node = currentItemNode; node != null; node = node.getParent()) {
            if (Objects.equals(node.getData().getMark(), mark)) return node;
        }
        return null;
    }
}
