/*
 * Command that puts the item on the current entry's nested router stack.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

public class ReplaceOnContainer extends Command {
    public ReplaceOnContainer() {
        super(NavigationKey.ReplaceOnContainer);
    }
}
