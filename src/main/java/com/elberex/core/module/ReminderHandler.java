package com.elberex.core.module;

import com.elberex.ReminderManager;
import com.elberex.core.services.reminder.ReminderParams;
import com.elberex.data.Reminder;

import java.util.List;

/**
 * A module's part of the reminders: which reminder types are its own, what each reminds about,
 * and the local data that starts reminders.
 */
public interface ReminderHandler {
    boolean isTypeForModule(String type);

    /**
     * What a reminder of {@code type} about object {@code id} shows and opens; null when unknown.
     */
    ReminderParams getObjectForType(String type, int id);

    void attachReminder(ReminderManager reminderManager);

    void registerPeriodsWithType(String type, List<Reminder> periods);

    /**
     * Checks the local data for objects that need a reminder.
     */
    void updateLocalDataState();
}
