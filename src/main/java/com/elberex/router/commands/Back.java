/*
 * Command whose key makes the router move to the parent entry.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

public class Back extends Command {
    public Back() {
        super(NavigationKey.Back);
    }
}
