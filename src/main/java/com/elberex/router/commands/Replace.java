/*
 * Command that swaps the top entry for the new one, keeping its parent.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

public class Replace extends Command {
    public Replace() {
        super(NavigationKey.Replace);
    }
}
