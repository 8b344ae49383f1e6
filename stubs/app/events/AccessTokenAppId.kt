// Stand-in for the Facebook SDK's access-token/app-id pair as the shrunk code names it.
package app.events

data class AccessTokenAppId(val accessToken: String?, val applicationId: String)
