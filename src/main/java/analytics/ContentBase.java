package analytics;

import components.ComponentMarker;

import entrypoints.ContentEntryPoint;

import factories.ContentFactory;
import factories.SharedFactory;

/**
 * Only combines the content interfaces listed here; it declares no members.
 */
public abstract class ContentBase implements ContentEntryPoint, ContentFactory.ContentProvider, SharedFactory.ContentAccess, ComponentMarker {
}
