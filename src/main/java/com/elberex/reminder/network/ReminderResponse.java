package com.elberex.reminder.network;

import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/**
 * The notification configuration: for each reminder type ("not_using_app", the modules' types) the
 * periods, in hours after the event, with the message to show. In Java, as the other server beans
 * read by their fields.
 */
public class ReminderResponse extends BaseElberexBean<ReminderResponse.Config, Object> {

    public static class Config {
        public List<TypeConfig> config;
    }

    public static class TypeConfig {
        public String type;
        public List<Period> reminders;
    }

    public static class Period {
        public double hours;
        public String message;
    }
}
