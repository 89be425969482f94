/*
 * Implements BreadcrumbListener, but register only logs a debug message through the shared
 * CrashlyticsLogger and does nothing with the receiver it is given.
 */
package app.breadcrumbs;

import app.crashlytics.CrashlyticsLogger;

public class BreadcrumbHandler implements BreadcrumbListener {
    @Override
    public void register(BreadcrumbReceiver breadcrumbManager) {
        CrashlyticsLogger.getInstance().debug("Could not register handler for breadcrumbs events.");
    }
}
