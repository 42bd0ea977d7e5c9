package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.snackBar
import com.elberex.core.string
import com.google.android.material.snackbar.Snackbar

class FavoriteAddedSnackBar {

    companion object {

        /**
         * Lets callers write FavoriteAddedSnackBar(view): shows the message and returns the snackbar.
         */
        operator fun invoke(view: View): Snackbar =
            view.snackBar(string(view.context, R.string.favorites_added_snackbar_text))
    }
}
