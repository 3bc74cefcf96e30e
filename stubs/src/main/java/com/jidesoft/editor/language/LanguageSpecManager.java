// Stand-in for the JIDE code editor (com.jidesoft.editor), which no registry serves: called members only.
package com.jidesoft.editor.language;

import java.util.HashMap;
import java.util.Map;


/**
 * Hands out the language specs by name, one per name.
 */
public final class LanguageSpecManager {
    private static final LanguageSpecManager INSTANCE = new LanguageSpecManager();
    private final Map<String, LanguageSpec> _specs = new HashMap<String, LanguageSpec>();

    private LanguageSpecManager() {
    }

    public static LanguageSpecManager getInstance() {
        return INSTANCE;
    }

    public synchronized LanguageSpec getLanguageSpec(String name) {
        LanguageSpec spec = _specs.get(name);
        if (spec == null) {
            spec = new LanguageSpec(name);
            _specs.put(name, spec);
        }
        return spec;
    }
}
