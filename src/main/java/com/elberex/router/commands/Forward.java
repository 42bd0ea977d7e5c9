/*
 * Command that pushes the new entry on top of the current one.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

public class Forward extends Command {
    public Forward() {
        super(NavigationKey.Forward);
    }
}
