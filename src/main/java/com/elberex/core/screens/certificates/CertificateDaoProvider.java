/*
 * Supplies a database helper named "certificates", versioned by DatabaseVersions.Certificates,
 * whose only table is mapped from Certificate and which is built with the @AppContext context.
 */
package com.elberex.core.screens.certificates;

import android.content.Context;

import com.elberex.core.DatabaseVersions;
import com.elberex.core.data.Certificate;
import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

public class CertificateDaoProvider extends BaseDaoProvider {
    @Inject
    public CertificateDaoProvider(@AppContext Context context) {
        super(context, "certificates", null, DatabaseVersions.Certificates);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class[]{
                Certificate.class
        };
    }
}
