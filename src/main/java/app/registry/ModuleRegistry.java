/*
 * Maps names to NameProvider modules. register stores a module under each name it reports, so a
 * later module replaces an earlier one holding the same name. It throws IllegalArgumentException
 * for a ModuleRegistry, and the registry itself reports no names.
 */
package app.registry;

import java.util.HashMap;

public final class ModuleRegistry implements NameProvider {
    public final HashMap modulesByName = new HashMap();

    public final void register(NameProvider module) {
        if (module instanceof ModuleRegistry) {
            throw new IllegalArgumentException();
        } else {
            String[] moduleNames = module.getNames();

            for (String s : moduleNames) {
                this.modulesByName.put(s, module);
            }
        }
    }

    @Override
    public final String[] getNames() {
        return new String[0];
    }
}
