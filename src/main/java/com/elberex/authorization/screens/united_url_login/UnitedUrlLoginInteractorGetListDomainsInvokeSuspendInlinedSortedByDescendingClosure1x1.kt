package com.elberex.authorization.screens.united_url_login

import com.elberex.core.data.user.Domain

/**
 * Orders the portals the user signed in to, the most recently used first.
 */
internal class UnitedUrlLoginInteractorGetListDomainsInvokeSuspendInlinedSortedByDescendingClosure1x1 :
    Comparator<Domain> {
    override fun compare(a: Domain, b: Domain): Int = b.lastActivity.compareTo(a.lastActivity)
}
