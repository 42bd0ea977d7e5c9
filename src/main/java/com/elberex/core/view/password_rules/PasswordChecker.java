package com.elberex.core.view.password_rules;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.PasswordRequestError;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.data.PasswordPolicyDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The company's password rules (the configuration's password policy) as rows to show, and their
 * state for a typed password. What can be told on the device is checked here: that the password
 * does not contain the user's own data (field_match rules) and has no longer run of one character
 * than a rule allows. A regexp rule is the server's to check: it stays unmarked until the server's
 * answer on saving (error 2004) carries the result of each rule (setRules).
 */
public class PasswordChecker {

    public List<PasswordRuleItem> getRules() {
        List<PasswordRuleItem> items = new ArrayList<>();
        for (PasswordPolicyDTO policy : policies()) {
            items.add(new PasswordRuleItem(text(policy), RuleStatus.NONE));
        }
        return items;
    }

    /**
     * The rules as the server judged them; without its result, the rules unmarked.
     */
    public List<PasswordRuleItem> setRules(PasswordRequestError error) {
        if (error == null || error.getPasswordValidationResult() == null) return getRules();
        List<PasswordPolicyDTO> results = new ArrayList<>(error.getPasswordValidationResult());
        Collections.sort(results, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        List<PasswordRuleItem> items = new ArrayList<>();
        for (PasswordPolicyDTO result : results) {
            items.add(new PasswordRuleItem(text(result), result.getSuccess()));
        }
        return items;
    }

    /**
     * A new password of the signed-in user, checked against the user's login, name, e-mail and
     * phone.
     */
    public List<PasswordRuleItem> checkPasswordInProfile(String password) {
        User user = BaseApp.getApplication().getAssembly().getInstance(UserStorage.class).getUser();
        return check(password, user.getLogin(), user.getFirstName(), user.getLastName(), user.getEmail(), user.getPhone());
    }

    /**
     * A new password set by restore, checked against the login (of the given type) it restores.
     */
    public List<PasswordRuleItem> checkRestore(String type, String input, String code, String password) {
        String login = "login".equals(type) ? input : null;
        String email = "email".equals(type) ? input : null;
        String phone = "phone".equals(type) ? input : null;
        return check(password, login, null, null, email, phone);
    }

    private List<PasswordRuleItem> check(String password, String login, String firstName, String lastName,
                                         String email, String phone) {
        List<PasswordRuleItem> items = new ArrayList<>();
        for (PasswordPolicyDTO policy : policies()) {
            RuleStatus status = RuleStatus.NONE;
            if (PasswordPolicyDTO.fieldMatch.equals(policy.getType())) {
                boolean matches = isOn(policy.getUseLogin()) && contains(password, login)
                        || isOn(policy.getUseFirstName()) && contains(password, firstName)
                        || isOn(policy.getUseLastName()) && contains(password, lastName)
                        || isOn(policy.getUseEmail()) && (contains(password, email) || contains(password, localPart(email)))
                        || isOn(policy.getUsePhone()) && contains(password, digits(phone));
                status = matches ? RuleStatus.INVALID : RuleStatus.VALID;
            }
            Integer allowRepeat = policy.getAllowRepeatChars();
            Integer repeatCount = policy.getRepeatingCharsCount();
            if (allowRepeat != null && allowRepeat == 0 && repeatCount != null && repeatCount > 0) {
                status = longestRun(password) > repeatCount ? RuleStatus.INVALID
                        : status == RuleStatus.INVALID ? RuleStatus.INVALID : RuleStatus.VALID;
            }
            items.add(new PasswordRuleItem(text(policy), status));
        }
        return items;
    }

    private List<PasswordPolicyDTO> policies() {
        List<PasswordPolicyDTO> policies = new ArrayList<>(BaseApp.getApplication().getAssembly()
                .getInstance(ConfigurationManager.class).getConfiguration().passwordPolicy);
        Collections.sort(policies, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        return policies;
    }

    private String text(PasswordPolicyDTO policy) {
        if (policy.getHint() != null && !policy.getHint().isEmpty()) return policy.getHint();
        PasswordRulesStringKeysProvider strings = new PasswordRulesStringKeysProvider(BaseApp.getApplication());
        List<String> fields = new ArrayList<>();
        if (isOn(policy.getUseLogin())) fields.add(strings.getLogin());
        if (isOn(policy.getUseFirstName())) fields.add(strings.getFirstName());
        if (isOn(policy.getUseLastName())) fields.add(strings.getLastName());
        if (isOn(policy.getUseEmail())) fields.add(strings.getEmail());
        if (isOn(policy.getUsePhone())) fields.add(strings.getPhone());
        if (fields.isEmpty()) return strings.getPasswordNotMatchText();
        return strings.getPasswordNotMatchText() + ": " + String.join(", ", fields);
    }

    private static boolean isOn(Integer flag) {
        return flag != null && flag == 1;
    }

    /** Whether the password holds the value, case aside; a value shorter than 3 is not looked for. */
    private static boolean contains(String password, String value) {
        if (password == null || value == null || value.trim().length() < 3) return false;
        return password.toLowerCase(Locale.ROOT).contains(value.trim().toLowerCase(Locale.ROOT));
    }

    private static String localPart(String email) {
        if (email == null) return null;
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }

    private static String digits(String phone) {
        return phone == null ? null : phone.replaceAll("\\D", "");
    }

    private static int longestRun(String password) {
        int longest = 0;
        int run = 0;
        for (int i = 0; i < password.length(); i++) {
            run = i > 0 && password.charAt(i) == password.charAt(i - 1) ? run + 1 : 1;
            longest = Math.max(longest, run);
        }
        return longest;
    }
}
