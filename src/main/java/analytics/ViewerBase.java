package analytics;

import builders.ViewerBuilder;

import components.ComponentMarker;

import entrypoints.ViewerEntryPoint;

/**
 * Only combines the viewer interfaces listed here; it declares no members.
 */
public abstract class ViewerBase implements ViewerEntryPoint, ViewerBuilder.ViewerProvider, ComponentMarker {
}
