package analytics;

import builders.EmbedBuilder;
import builders.EmbedScopeProvider;

import components.ComponentMarker;

import entrypoints.EmbedEntryPoint;

import injection.EmbedInjector;

/**
 * Only combines the embed interfaces listed here; it declares no members.
 */
public abstract class EmbedBase implements EmbedInjector, EmbedEntryPoint, EmbedBuilder.EmbedProvider, EmbedScopeProvider, ComponentMarker {
}
