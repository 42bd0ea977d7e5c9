/*
 * Command whose key makes the router return to a marked entry.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

public class BackToMark extends Command {
    public BackToMark() {
        super(NavigationKey.BackToMark);
    }
}
