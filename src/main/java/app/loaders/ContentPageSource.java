/*
 * Gives a loader for each page, along with the page count and the size of a page.
 */
package app.loaders;

import analytics.ServiceDataLoader;

/**
 * A screen that loads a list in pages, each page into a loader of its own; its adapter reads the
 * items page by page from there.
 */
public interface ContentPageSource {
    /** The loader holding page i, or null while that page has not been asked for. */
    ServiceDataLoader getPage(int i);

    Integer getPageCount();

    Integer getPageSize();
}
