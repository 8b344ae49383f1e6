/*
 * Defines integer error codes as compile-time constants, with network failures numbered in the
 * 1000s and lifecycle failures in the 2000s. Because each value is const, it is copied into the
 * code that uses it, so changing a value means rebuilding that code.
 */
package io.meltavan.sdk.models

public object MeltaVanErrorCode {

    // Network Errors (1xxx)
    public const val INVALID_URL: Int = 1000
    public const val NETWORK_ERROR: Int = 1001
    public const val JSON_PARSE_ERROR: Int = 1002
    public const val INVALID_RESPONSE: Int = 1003
    public const val EMPTY_RESPONSE_BODY: Int = 1004
    public const val SERVER_ERROR_FIELD: Int = 1005
    public const val HTTP_FAILURE: Int = 1006

    // Lifecycle Errors (2xxx)
    public const val INVALID_APP_KEY: Int = 2000
    public const val SDK_NOT_INITIALIZED: Int = 2001
    public const val SDK_INITIALIZATION_IN_PROGRESS: Int = 2002
    public const val LOAD_ALREADY_IN_PROGRESS: Int = 2003
    public const val LOAD_SERVICE_UNAVAILABLE: Int = 2004
    public const val INVALID_AD_RESPONSE: Int = 2005
    public const val NO_FILL: Int = 2006
    public const val INTERNAL_ERROR: Int = 2007
    public const val AD_ALREADY_LOADED: Int = 2008
    public const val WATERFALL_LOAD_FAILED: Int = 2009
    public const val AD_DESTROYED: Int = 2010
    public const val INVALID_AD_UNIT_ID: Int = 2011
    public const val MEDIA_UNREACHABLE: Int = 2013
    public const val MISSING_IMPRESSION_TRACKER: Int = 2014
    public const val NATIVE_RENDER_FAILED: Int = 2015
    /**
     * This constant is declared last but numbered 2012, between INVALID_AD_UNIT_ID and
     * MEDIA_UNREACHABLE, so the order of declaration is not the numeric order.
     */
    public const val AD_SPENT: Int = 2012
}
