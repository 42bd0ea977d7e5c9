/*
 * Command that makes the new entry the stack's only, root, entry.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

public class NewRoot extends Command {
    public NewRoot() {
        super(NavigationKey.NewRoot);
    }
}
