package com.elberex.core.providers;

import android.content.Context;

import com.elberex.core.DatabaseVersions;
import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.core.data.message.MessageBean;
import com.elberex.core.data.message.MessagesIsNewBean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessagesDaoProvider extends BaseDaoProvider {
    @Inject
    public MessagesDaoProvider(Context context) {
        // Version DatabaseVersions.Messages (16) of the "commonmessages" database; changing the
        // tables below needs a bump there so the helper upgrades the schema.
        super(context, "commonmessages", null, DatabaseVersions.Messages);
    }

    @Override
    protected Class<?>[] getTables() {
        // Every class listed becomes a table; removing one drops it from the schema on the next
        // version.
        return new Class[]{
                MessageBean.class,
                MessagesIsNewBean.class,
                BlockingSimpleMessageDto.class
        };
    }
}
