package auth.googleid

/**
 * An extra ID-token claim requested by a [SignInWithGoogleOption], essential or voluntary.
 */
class Claim(val name: String, val essential: Boolean)
