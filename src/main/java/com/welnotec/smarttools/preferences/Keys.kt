package com.welnotec.smarttools.preferences

object Keys {

    const val APP_OPEN_TIMES = "appOpenTimes"
    /**
     * Launch count used together with the stored open-times value.
     */
    const val SHOW_DIALOG_ON_APP_LAUNCH_TIMES = 5

    /**
     * Store product ID; the key below is the local purchased flag.
     */
    const val NO_ADS_SKU_ID = "smart.tools.no.ads"
    const val NO_AD_PURCHASED = "noAdPurchased"

    // Whether Facebook ads get first priority
    const val IS_FIRST_PRIORITY_FB = "isFirstPriorityFB"

    // Whether the rate dialog should be shown
    const val SHOULD_SHOW_RATE_DIALOG = "shouldShowRateDialog"

}
