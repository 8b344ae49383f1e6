// Stand-in for Adapty's cross-platform call arguments (Adapty, outside service; not built here).
package com.adapty.internal.crossplatform

class MakePurchaseArgs
