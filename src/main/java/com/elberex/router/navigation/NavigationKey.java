/*
 * Router.applyCommand picks the target node by this key; NewRoot takes its default case.
 */
package com.elberex.router.navigation;

public enum NavigationKey {
    Forward, NewRoot, Replace, BackToMark, ReplaceOnContainer, Back
}
