// Stand-in for Adapty's paywall dialog config (outside service).
package com.adapty.internal.crossplatform.ui

class AdaptyUiDialogConfig
