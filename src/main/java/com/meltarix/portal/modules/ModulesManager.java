package com.meltarix.portal.modules;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardHostCallback;
import com.meltarix.portal.android.lib.moduleintegrator.module.LoginWizardStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app's feature modules that are enabled, in the order they take part in the login wizard.
 */
public class ModulesManager {

    private final List<Module> modules = new ArrayList<>();

    /**
     * A feature module as the login wizard sees it.
     */
    public interface Module {

        Collection<LoginWizardStep> getLoginWizardSteps(Account account, LoginWizardHostCallback callback);
    }

    /**
     * Adds a module after those enabled before.
     */
    public void enable(Module module) {
        modules.add(module);
    }

    public List<Module> getOrderedEnabledModules() {
        return new ArrayList<>(modules);
    }
}
