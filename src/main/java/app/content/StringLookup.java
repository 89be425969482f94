/*
 * Returns the repository's country flag URL for the stored key.
 */
package app.content;

import analytics.SurfDataReader;

import com.lorbebex.android.AspApplication;

public class StringLookup {

    private String key;
    private SurfDataReader repository;

    public StringLookup(String key) {
        this.key = key;
        this.repository = AspApplication.getInstance().getAppComponent().getRepository();
    }

    public String getValue() {
        return repository.getCountryFlagUrl(key);
    }

}
