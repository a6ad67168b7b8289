/*
 * Declares a single contract requiring implementers to accept an AttributeSet through
 * initAttributes.
 */
package com.welnotec.smarttools.loader.contracts

import android.util.AttributeSet

interface LoaderContract {
    fun initAttributes(attrs: AttributeSet)
}
