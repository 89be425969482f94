package app.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

// A simple wrapper for the check to see whether a forced app upgrade is
// needed.
abstract public class BaseStartupActivity extends FragmentActivity {

	private boolean started = false;

	private static final int STEP_LOAD_DATA = 0;
	private static final int STEP_PRE_FORCE_APP_UPGRADE_LOAD_DATA = 10;
	private static final int STEP_FORCE_APP_UPGRADE_CHECK = 20;
	private static final int STEP_NO_UPGRADE_NEEDED = 30;
	private static final int STEP_FINISHED = 40;

	abstract public Integer getMinRequiredVersion();

	abstract public Integer getRecommendedVersion();

	abstract public Integer getInstalledVersion();

	// Application must implement this.
	abstract public void showForcedUpgrade(Integer installedVersion, Integer minRequiredVersion);

	// This is called when everything has been finished without a forced upgrade.
	abstract public void onStartupFinished();

	// Hook for preparing state before the data is loaded.
	protected void prepareData() {
	}

	// Loads data, then continues with the next startup step.
	protected void loadData() {
		runStep(STEP_PRE_FORCE_APP_UPGRADE_LOAD_DATA);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so prepareData, loading and the upgrade check repeat each time the
		// activity comes back to the foreground.
		runStep(STEP_LOAD_DATA);
	}

	/**
	 * Each step calls the next one directly. An override of loadData, onPreForceAppUpgradeLoadData
	 * or onNoUpgradeNeeded must call the super method, or startup stops at that step.
	 */
	private void runStep(int step) {
		switch(step) {
		case STEP_LOAD_DATA:
			prepareData();
			loadData();
			break;
		case STEP_PRE_FORCE_APP_UPGRADE_LOAD_DATA:
			onPreForceAppUpgradeLoadData();
			break;
		case STEP_FORCE_APP_UPGRADE_CHECK:
			checkForcedUpgrade();
			break;
		case STEP_NO_UPGRADE_NEEDED:
			onNoUpgradeNeeded();
			break;			
		case STEP_FINISHED:
			onStartupFinished();
			break;
		}
		
	}

	


	protected void onPreForceAppUpgradeLoadData() {
		runStep(STEP_FORCE_APP_UPGRADE_CHECK);
	}

	protected void checkForcedUpgrade() {
		Integer minRequiredVersion = getMinRequiredVersion();
		Integer recommendedVersion = getRecommendedVersion();
		Integer installedVersion = getInstalledVersion();

		// The comparison unboxes the values, so a null from either getter throws
		// NullPointerException here. A forced upgrade ends the sequence, and onStartupFinished is
		// then not called.
		if (installedVersion < minRequiredVersion) {
			showForcedUpgrade(installedVersion, minRequiredVersion);
		} else if (installedVersion < recommendedVersion) {
			runStep(STEP_NO_UPGRADE_NEEDED);

		} else {
			// running latest version
			runStep(STEP_NO_UPGRADE_NEEDED);
		}
	}

	protected void onNoUpgradeNeeded() {
		runStep(STEP_FINISHED);
	}

}
