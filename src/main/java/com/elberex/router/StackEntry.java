package com.elberex.router;

/**
 * One entry of a router stack: the item, an optional mark to go back to, and the nested router of
 * an item that hosts its own stack (null otherwise).
 */
public class StackEntry<T> {
    private final T item;
    private String mark;
    private Router<T> router;

    public StackEntry(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Router<T> getRouter() {
        return router;
    }

    public void setRouter(Router<T> router) {
        this.router = router;
    }
}
