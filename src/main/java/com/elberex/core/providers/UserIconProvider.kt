/*
 * Maps three avatar placeholder cases to drawable resource ids; each property just calls its
 * matching method, so both forms return the same id.
 */
package com.elberex.core.providers

import com.elberex.core.R

class UserIconProvider {

    fun getUserCircleStub(): Int {
        return R.drawable.ic_avatar_stub
    }
    fun getUserCircleDarkStub(): Int {
        return R.drawable.ic_avatar_dark
    }
    fun getAdminCircleStub(): Int {
        return R.drawable.sh_support_avatar
    }

    /**
     * JvmName renames the property getter so it doesn't clash on the JVM with the explicit
     * getUserCircleStub method.
     */
    val userCircleStub: Int
        @JvmName("userCircleStubValue") get() = getUserCircleStub()
    val userCircleDarkStub: Int
        @JvmName("userCircleDarkStubValue") get() = getUserCircleDarkStub()
    val adminCircleStub: Int
        @JvmName("adminCircleStubValue") get() = getAdminCircleStub()
}
