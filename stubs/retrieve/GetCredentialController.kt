// Stand-in for androidx.credentials' play-services get controller (callback owner).
package retrieve

import credentials.CredentialCallback

class GetCredentialController(val callback: CredentialCallback)
