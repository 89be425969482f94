package analytics;

import appentry.AppComponentProvider;
import app.di.AppEntryPoint;

import components.ComponentMarker;

import factories.SharedFactory;

/**
 * Only combines the app and player interfaces listed here; it declares no members.
 */
public abstract class PlayerBase implements AppAttachListener, AppComponentProvider, AppEntryPoint, SharedFactory.PlayerAccess, ComponentMarker {
}
