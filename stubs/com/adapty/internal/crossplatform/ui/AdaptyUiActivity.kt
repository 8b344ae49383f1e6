// Stand-in for Adapty's paywall UI activity (outside service).
package com.adapty.internal.crossplatform.ui

class AdaptyUiActivity
