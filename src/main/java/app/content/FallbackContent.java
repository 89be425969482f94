package app.content;

import android.text.TextUtils;

public class FallbackContent extends Content {
    /**
     * Starts true, so redirection is on from construction.
     */
    boolean enabled = true;
    Content fallback;

    public FallbackContent(Content content) {
        // Only the id is taken from the given content; the wrapper reads through the
        // application-wide reader.
        super(content.getId());
        resolveFallback();
    }

    /**
     * The featured episode wins over the first episode; an empty id from either counts as absent.
     */
    private void resolveFallback() {
        Content content = findPrimaryFallback();
        if (content != null) {
            fallback = content;
            return;
        }
        content = findSecondaryFallback();
        if (content != null) {
            fallback = content;
        } else {
            fallback = null;
        }
    }

    private Content findPrimaryFallback() {
        String fallbackContentId = repository.getContentSeasonFeaturedEpisodeId(getId());
        return TextUtils.isEmpty(fallbackContentId) ? null : new Content(fallbackContentId, repository);
    }

    private Content findSecondaryFallback() {
        String fallbackContentId = repository.getContentSeasonFirstEpisodeId(getId());
        return TextUtils.isEmpty(fallbackContentId) ? null : new Content(fallbackContentId, repository);
    }

    /**
     * Redirects only when it is enabled and an episode was found; otherwise the getters read this
     * item's own data.
     */
    private boolean isFallbackActive() {
        return enabled?fallback!=null:false;
    }

    @Override
    public String getKeyArtVerticalImageUrl() {
        return isFallbackActive() ? fallback.getKeyArtVerticalImageUrl() : super.getKeyArtVerticalImageUrl();
    }

    @Override
    public String getDisplayTitle() {
        return isFallbackActive() ? fallback.getDisplayTitle() : super.getDisplayTitle();
    }

    @Override
    public String getTitle() {
        return isFallbackActive() ? fallback.getTitle() : super.getTitle();
    }

    @Override
    public String getCompactTitle() {
        return isFallbackActive() ? fallback.getCompactTitle() : super.getCompactTitle();
    }

    /**
     * Null while redirection is on, and the resolved episode (possibly null) once it is off.
     */
    public Content getFallbackIfDisabled() {
        return enabled ? null : fallback;
    }

    /**
     * The episode this content stands in for, whether or not redirection is on.
     */
    public Content getCurrentVideo() {
        return fallback;
    }

    public void setEnabled(boolean enabled2) {
        enabled = enabled2;
    }

    @Override
    public String getDeck() {
        return isFallbackActive() ? fallback.getDeck() : super.getDeck();
    }

    @Override
    public String getKeyArtGifVideoUrl() {
        return isFallbackActive() ? fallback.getKeyArtGifVideoUrl() : super.getKeyArtGifVideoUrl();
    }

    @Override
    public String getKeyArt() {
        return isFallbackActive() ? fallback.getKeyArt() : super.getKeyArt();
    }

    @Override
    public String getKeyArtOriginalImageUrl() {
        return isFallbackActive() ? fallback.getKeyArtOriginalImageUrl() : super.getKeyArtOriginalImageUrl();
    }

    @Override
    public String getKeyArtSquareImageUrl() {
        return isFallbackActive() ? fallback.getKeyArtSquareImageUrl() : super.getKeyArtSquareImageUrl();
    }
}
