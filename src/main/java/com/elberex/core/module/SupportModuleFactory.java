package com.elberex.core.module;

import com.elberex.modules.Module;

/**
 * Builds the modules that are not described by the configuration, by id.
 */
public interface SupportModuleFactory {
    Module getLegacyModule(int moduleId);
}
