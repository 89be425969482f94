/*
 * Wraps a sponsor id and reads its fields from the repository, with fallbacks: an empty string for
 * a missing name or code, "Presented By" for a missing prefix, and white for a missing text color.
 */
package app.content;

import android.graphics.Color;
import android.text.TextUtils;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

public class Sponsor extends ContentItem2 {
    private String sponsorId;
    private SurfDataReader repository;

    public Sponsor(String sponsorId) {
        this.sponsorId = sponsorId;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    @Override
    public String getId() {
        return sponsorId;
    }

    @Override
    public String getTitle() {
        String name = repository.getSponsorName(sponsorId);
        return TextUtils.isEmpty(name) ? "" : name;
    }

    @Override
    public ItemType getType() {
        return ItemType.SPONSOR;
    }

    /**
     * Returns the repository's sponsor code, or "" when it is null or empty.
     */
    public String getLogoUrl() {
        String code = repository.getSponsorCode(sponsorId);
        return TextUtils.isEmpty(code) ? "" : code;
    }

    /**
     * Returns the sponsor's dark-theme logo URL from the repository; getImageUrl returns the
     * light-theme one.
     */
    public String getWebsite() {
        return repository.getSponsorDarkThemeLogoUrl(sponsorId);
    }

    public String getImageUrl() {
        return repository.getSponsorLightThemeLogoUrl(sponsorId);
    }

    public String getPresentedBy() {
        String prefix = repository.getSponsorPrefix(sponsorId);
        return TextUtils.isEmpty(prefix) ? "Presented By" : prefix;
    }

    public int getTextColor() {
        String color = repository.getSponsorTextColor(sponsorId);
        // Color.parseColor throws IllegalArgumentException for a non-empty value it cannot parse.
        return Color.parseColor(TextUtils.isEmpty(color)? "#ffffff":color);
    }
}
