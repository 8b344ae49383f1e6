// Stand-in for Google Identity's AuthorizationResult (sign-in, outside service; play-services-auth is not built here).
package com.google.android.gms.auth.api.identity

class AuthorizationResult(val accessToken: String?, val grantedScopes: List<String>)
