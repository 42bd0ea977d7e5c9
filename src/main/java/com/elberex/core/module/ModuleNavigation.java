package com.elberex.core.module;

/**
 * Opens modules that screens cannot reach through their own router.
 */
public interface ModuleNavigation {
    void startSupportModule();
}
