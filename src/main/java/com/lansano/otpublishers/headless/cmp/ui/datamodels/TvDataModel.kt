package com.lansano.otpublishers.headless.cmp.ui.datamodels

import com.lansano.otpublishers.headless.UI.UIProperty.TvUiProperty

/** The TV screens' data: their look. */
class TvDataModel(val uiProperty: TvUiProperty)
