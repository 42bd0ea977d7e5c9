/*
 * Resolves numeric error codes into localized Android string resources.
 * getStringForErrorWithContext, the public entry, handles 1007, 4007 and 4008 itself and defers
 * every other code to the private getStringForError table. It substitutes the internal server
 * error string whenever neither produces text, so an unknown code never comes back as null. Each
 * lookup goes through the supplied Context, so the text follows that context's resource
 * configuration.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.R;

public class ErrorHandlerImpl implements ErrorHandler {
    /**
     * Used only for getString calls against identifiers from com.elberex.authorization.R.
     */
    private final Context context;

    public ErrorHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any code without a case, for example 9999, leaving the caller to supply the
     * fallback text; most cases pair one code with one resource.
     */
    private String getStringForError(int code) {
        String error = null;
        // Each case assigns and then breaks; removing a break would fall through and overwrite
        // error with the next case's string.
        switch (code) {
            // The license screen passes this code for any thrown request failure.
            case 50001://любая сетевая ошибка
                error = context.getString(R.string.common_internet_connect_error_alert_text);
                break;
            case 3005:
                error = context.getString(R.string.auth_wrong_logopass_error_alert_text);
                break;
            case 50002:
                error = context.getString(R.string.auth_recover_logopass_error_alert_text);
                break;
            case 50015:
                error = context.getString(R.string.auth_pass_shldnot_empty_hint_text);
                break;
            case 50014:
                error = context.getString(R.string.auth_login_shldnot_empty_hint_text);
                break;
            case 50003:
                error = context.getString(R.string.auth_phone_shldnot_empty_hint_text);
                break;
            case 50004:
                error = context.getString(R.string.auth_email_shldnot_empty_hint_text);
                break;
            case 50005:
                error = context.getString(R.string.auth_conf_code_shldnot_empty_hint_text);
                break;
            case 3002:
                error = context.getString(R.string.common_user_not_found_3002_error);
                break;
            case 3004:
                error = context.getString(R.string.auth_invalid_login_or_pwd_error);
                break;
            case 3025:
                error = context.getString(R.string.common_requests_exceeded_from_ip_error);
                break;
            // The license screen reports this code when the license text is missing or blank.
            case 40025:
                error = context.getString(R.string.auth_license_load_error_text);
                break;
            case 3014:
                error = context.getString(R.string.auth_incorrect_auth_type_error);
                break;
            case 5001:
                error = context.getString(R.string.auth_phone_incorrect_5001_error);
                break;
            case 5002:
                error = context.getString(R.string.auth_email_incorrect_5002_error);
                break;
            case 3012:
                error = context.getString(R.string.auth_company_id_incorrect_3012_error);
                break;
            case 50010:
                error = context.getString(R.string.auth_region_city_shldnot_empty_hint_text);
                break;
            case 50011:
                error = context.getString(R.string.auth_region_incorrect_field_hint_text);
                break;
            case 50012:
                error = context.getString(R.string.auth_city_incorrect_field_hint_text);
                break;
            case 50013:
                error = context.getString(R.string.auth_error_load_regions);
                break;
            case 50017:
                error = context.getString(R.string.auth_instructs_send_phone_alert_text);
                break;
            case 50016:
                error = context.getString(R.string.auth_instructs_send_email_alert_text);
                break;
            case 4006:
                error = context.getString(R.string.auth_resend_code_incorrect_4006_error);
                break;
            case 5003:
                error = context.getString(R.string.auth_verification_phone_not_found_5003_error);
                break;
            case 5004:
                error = context.getString(R.string.auth_verification_email_not_found_5004_error);
                break;
            // 3026 has an empty case that falls through, so it and 4004 both resolve to
            // auth_verification_code_expired_4004_error.
            case 3026:
            case 4004:
                error = context.getString(R.string.auth_verification_code_expired_4004_error);
                break;
            // Likewise 3028 and 4005 share auth_verification_code_incorrect_4005_error, while 4012
            // below has its own resource.
            case 3028:
            case 4005:
                error = context.getString(R.string.auth_verification_code_incorrect_4005_error);
                break;
            case 4012:
                error = context.getString(R.string.auth_verification_code_incorrect_4012_error);
                break;
            case 5005:
                error = context.getString(R.string.auth_recover_code_incorrect_5005_error);
                break;
            case 5006:
                error = context.getString(R.string.auth_recover_passwords_no_match_5006_error);
                break;
            case 5007:
                error = context.getString(R.string.auth_recover_code_incorrect_5007_error);
                break;
            case 3027:
                error = context.getString(R.string.auth_recover_code_limit_error_text);
                break;
            case 5008:
                error = context.getString(R.string.auth_recover_code_limit_5008_error);
                break;
            case 1000:
                error = context.getString(R.string.common_maintenance_1000_error);
                break;
            // Resolves to the same resource that getStringForErrorWithContext uses for code 1007.
            case 3010:
                error = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            case 2002:
                error = context.getString(R.string.common_company_unavailable_2002_error);
                break;
            case 3013:
                error = context.getString(R.string.common_your_account_is_blocked_error_text);
                break;
            case 2005:
                error = context.getString(R.string.common_pass_same_previous_2005_error);
                break;
            case 2006:
                error = context.getString(R.string.common_pass_as_login_2006_error);
                break;
            case 2007:
                error = context.getString(R.string.auth_login_in_use_error);
                break;
            case 50007:
                error = context.getString(R.string.auth_code_send_to_phone_hint_text);
                break;
            case 50006:
                error = context.getString(R.string.auth_code_send_to_email_hint_text);
                break;
            case 2004:
                error = context.getString(R.string.auth_not_all_password_conditions_are_met_text);
                break;
        }
        // Still null here when no case matched.
        return error;
    }

    @Override
    public String getStringForErrorWithContext(int code) {
        String msg = null;
        // These three codes are checked before the shared table, so a case for any of them in
        // getStringForError would never be reached.
        switch (code)
        {
            case 1007:
                msg = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            case 4007:
                msg = context.getString(R.string.auth_verification_phone_is_exist_4007_error);
                break;
            case 4008:
                msg = context.getString(R.string.auth_verification_email_is_exist_4008_error);
                break;
            default:
                msg = getStringForError(code);
                break;
        }
        // Catches any code that neither switch handles, so an unknown code yields the generic
        // server error text instead of null.
        if(msg == null)
            msg = context.getString(R.string.common_internal_server_error_alert_text);
        return msg;
    }
}
