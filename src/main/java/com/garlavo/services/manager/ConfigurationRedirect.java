/*
 * Resolves a redirect of the configuration feed for the running app version. After
 * setApplicationVersionCode and setConfiguration, computeRedirect picks the first version redirect
 * whose expression fully matches the version code and makes its URL the new feed. When none
 * matches, it sets the feed to null and marks the redirect completed.
 */
package com.garlavo.services.manager;

import java.util.List;
import java.util.regex.Pattern;

class ConfigurationRedirect {
  private String mConfigurationFeed;
  private NLSConfiguration mConfiguration;
  private String mApplicationVersionCode;
  private boolean mCompleted = false;

  public ConfigurationRedirect(String configurationFeed) {
    mConfigurationFeed = configurationFeed;
  }

  public ConfigurationRedirect setApplicationVersionCode(int code) {
    // Stores the code as text, e.g. 123 becomes "123"; trim turns blank text into null, which
    // makes computeRedirect find nothing.
    mApplicationVersionCode = trim(String.valueOf(code));
    return this;
  }

  public ConfigurationRedirect setDeviceId(String ignoredParam) {
    return this;
  }

  public ConfigurationRedirect setConfiguration(NLSConfiguration configuration) {
    mConfiguration = configuration;
    return this;
  }

  public boolean isCompleted() {
    return mCompleted;
  }

  public void computeRedirect() {
    mConfigurationFeed = computeRedirectFeed();
    if (mConfigurationFeed == null) {
      mCompleted = true;
    }
  }



  public String getConfigurationFeed() {
    return mConfigurationFeed;
  }

  public NLSConfiguration getLastConfiguration() {
    return mConfiguration;
  }

  private String computeRedirectFeed() {
    VersionRedirect redirect = computeRedirect(mConfiguration);
    return redirect != null ? redirect.getUrl() : null;
  }

  private VersionRedirect computeRedirect(NLSConfiguration configuration) {
    // Any missing input means no redirect, which computeRedirect turns into a null feed and
    // completion.
    if (configuration == null || mApplicationVersionCode == null
        || configuration.versionRedirects == null) {
      return null;
    }
    List<VersionRedirect> redirectItems = configuration.versionRedirects;
    for (VersionRedirect redirect : redirectItems) {
      if (matchVersion(redirect.getVersionExpression(), mApplicationVersionCode)) {
        return redirect;
      }
    }

    return null;
  }

  private static boolean matchVersion(String regexExpression, String version) {
    // An empty expression never matches, and Pattern.matches requires the whole version to match,
    // e.g. 12\d matches "123" but not "1234".
    return regexExpression.length() != 0 && Pattern.matches(regexExpression, version);
  }

  private static String trim(String value) {
    if (value != null) {
      String trimmed = value.trim();
      if (trimmed.length() != 0) {
        return trimmed;
      }
    }

    return null;
  }
}
