/*
 * Returns localised texts for the verification and login-help screens, each getter reading one
 * string resource through the Context given at construction. Nothing is cached: every call asks
 * the Context again, so the language is whatever its resources resolve to at call time.
 * getCodeSubtitle is the only getter that takes an argument, which it formats into its resource.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.R;

/**
 * Texts of the verification and login-help screens. Kept in Java so callers may read them both as
 * getContinueText() and as continueText.
 */
public class AuthorizationStringProvider {

    /**
     * Every text resolves through this Context, so its configuration decides the language; the
     * reference is held for the provider's lifetime.
     */
    private final Context context;

    public AuthorizationStringProvider(Context context) {
        this.context = context;
    }

    /**
     * The label of the get-code button, not the code hint or subtitle further below.
     */
    public String getCodeText() {
        return context.getString(R.string.auth_verif_get_code_button_text);
    }

    public String getInfoTitle() {
        return context.getString(R.string.auth_verif_info_title_text);
    }

    public String getInfoSubtitle() {
        return context.getString(R.string.auth_verif_info_subtitle_text);
    }

    public String getInfoFirstNameHint() {
        return context.getString(R.string.auth_verif_first_name_hint_text);
    }

    public String getInfoLastNameHint() {
        return context.getString(R.string.auth_verif_last_name_hint_text);
    }

    /**
     * One resource for every caller; there is no per-screen variant of the continue label.
     */
    public String getContinueText() {
        return context.getString(R.string.auth_verif_continue_button_text);
    }

    public String getPasswordTitle() {
        return context.getString(R.string.auth_verif_password_title_text);
    }

    /**
     * A separate resource from getPasswordTitle; the caller chooses which title to show.
     */
    public String getPasswordTitleOnVerification() {
        return context.getString(R.string.auth_verif_password_on_verification_title_text);
    }

    public String getPasswordInputHint() {
        return context.getString(R.string.auth_verif_password_hint_text);
    }

    public String getEmailTitle() {
        return context.getString(R.string.auth_verif_email_title_text);
    }

    public String getEmailSubtitle() {
        return context.getString(R.string.auth_verif_email_subtitle_text);
    }

    public String getEmailInputHint() {
        return context.getString(R.string.auth_verif_email_hint_text);
    }

    public String getPhoneTitle() {
        return context.getString(R.string.auth_verif_phone_title_text);
    }

    public String getPhoneSubtitle() {
        return context.getString(R.string.auth_verif_phone_subtitle_text);
    }

    public String getPhoneInputHint() {
        return context.getString(R.string.auth_verif_phone_hint_text);
    }

    public String getCodeEmailTitle() {
        return context.getString(R.string.auth_verif_code_email_title_text);
    }

    public String getCodePhoneTitle() {
        return context.getString(R.string.auth_verif_code_phone_title_text);
    }

    /**
     * value is passed to getString as the format argument, so the resource's placeholder decides
     * where it appears, for example the phone number or address the code went to.
     */
    public String getCodeSubtitle(String value) {
        return context.getString(R.string.auth_verif_code_sent_to_text, value);
    }

    public String getCodeInputHint() {
        return context.getString(R.string.auth_verif_code_hint_text);
    }

    /**
     * The login-help texts start here; getRestorePassButtonText below is the restore-password
     * button label.
     */
    public String getLoginHelpTitle() {
        return context.getString(R.string.auth_login_help_title_text);
    }

    public String getLoginHelpText() {
        return context.getString(R.string.auth_login_help_text);
    }

    public String getLoginHelpSupportText() {
        return context.getString(R.string.auth_login_help_support_text);
    }

    public String getRestorePassButtonText() {
        return context.getString(R.string.auth_login_help_restore_password_text);
    }

    /**
     * The support section title, followed by the labels of its chat, e-mail, FAQ and Telegram
     * entries.
     */
    public String getSupportTitleText() {
        return context.getString(R.string.auth_login_help_support_title_text);
    }

    public String getChatWithSupportText() {
        return context.getString(R.string.auth_login_help_chat_text);
    }

    public String getEmailToSupportText() {
        return context.getString(R.string.auth_login_help_email_text);
    }

    public String getFaqText() {
        return context.getString(R.string.auth_login_help_faq_text);
    }

    public String getTelegramText() {
        return context.getString(R.string.auth_login_help_telegram_text);
    }
}
