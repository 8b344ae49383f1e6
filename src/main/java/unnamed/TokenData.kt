/*
 * Carries a device and app snapshot as a Gson model: each property is written and read under the
 * JSON key in its SerializedName, which mostly differs from the Kotlin name. The class supplies
 * its own value equality, hashing and string form over all 34 properties, so two instances built
 * from the same readings compare equal and hash alike.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The last five parameters are optional and default to null, so callers can omit the geo fields,
 * user agent and RAM size; the nullable fields earlier in the list still have to be passed, even
 * as null.
 */
class TokenData(
        @SerializedName("api_version")
        val apiVersion: Int,
        @SerializedName("app_version")
        val appVersion: String,
        @SerializedName("appset")
        val appset: String?,
        @SerializedName("batl")
        val batteryLevel: Int,
        @SerializedName("bt")
        val bootTime: Long,
        @SerializedName("carrier")
        val carrier: String?,
        @SerializedName("nett")
        val cellularNetworkType: String?,
        @SerializedName("cont")
        val connectionType: String,
        @SerializedName("consent")
        val consent: Boolean?,
        @SerializedName("do_not_sell")
        val doNotSell: Boolean?,
        @SerializedName("dfs")
        val freeDiskSize: Long,
        @SerializedName("gaid")
        val gaid: String?,
        @SerializedName("lat")
        val limitAdTracking: Boolean,
        @SerializedName("make")
        val make: String,
        @SerializedName("mcc")
        val mobileCountryCode: String?,
        @SerializedName("mnc")
        val mobileNetworkCode: String?,
        @SerializedName("model")
        val model: String,
        @SerializedName("os")
        val os: String,
        @SerializedName("os_version")
        val osVersion: String,
        @SerializedName("sim")
        val simOperator: String?,
        @SerializedName("tcfac")
        val tcfAdditionalConsent: String?,
        @SerializedName("tcfs")
        val tcfConsentString: String?,
        @SerializedName("tcfga")
        val tcfGdprApplies: Boolean?,
        @SerializedName("tz")
        val timezone: String,
        @SerializedName("vol")
        val volume: Int,
        @SerializedName("vpn")
        val vpn: Boolean,
        @SerializedName("vuid")
        val vuid: String,
        @SerializedName("w")
        val screenWidth: Int,
        @SerializedName("h")
        val screenHeight: Int,
        @SerializedName("geo_acc")
        val geoAccuracy: Float? = null,
        @SerializedName("geo_lat")
        val geoLatitude: Double? = null,
        @SerializedName("geo_lon")
        val geoLongitude: Double? = null,
        @SerializedName("user_agent")
        val userAgent: String? = null,
        @SerializedName("device_ram")
        val deviceRam: Long? = null

) {
        // Value equality over every property in declaration order, the same set hashCode uses,
        // which keeps equal instances hashing alike.
        override fun equals(other: Any?): Boolean {
                // Identity shortcut: the same reference is equal without comparing all 34 fields.
                if (this === other) return true
                // Rejects null and any other type, so a TokenData never equals a map or JSON
                // string holding the same values.
                if (other !is TokenData) return false
                // Nullable fields match when both sides are null, and == on strings calls equals,
                // so contents are compared rather than references. One differing field, such as
                // batteryLevel 80 versus 79, makes the whole result false.
                return apiVersion == other.apiVersion && appVersion == other.appVersion && appset == other.appset && batteryLevel == other.batteryLevel && bootTime == other.bootTime && carrier == other.carrier && cellularNetworkType == other.cellularNetworkType && connectionType == other.connectionType && consent == other.consent && doNotSell == other.doNotSell && freeDiskSize == other.freeDiskSize && gaid == other.gaid && limitAdTracking == other.limitAdTracking && make == other.make && mobileCountryCode == other.mobileCountryCode && mobileNetworkCode == other.mobileNetworkCode && model == other.model && os == other.os && osVersion == other.osVersion && simOperator == other.simOperator && tcfAdditionalConsent == other.tcfAdditionalConsent && tcfConsentString == other.tcfConsentString && tcfGdprApplies == other.tcfGdprApplies && timezone == other.timezone && volume == other.volume && vpn == other.vpn && vuid == other.vuid && screenWidth == other.screenWidth && screenHeight == other.screenHeight && geoAccuracy == other.geoAccuracy && geoLatitude == other.geoLatitude && geoLongitude == other.geoLongitude && userAgent == other.userAgent && deviceRam == other.deviceRam
        }

        // Folds each property into a running Int with the multiplier 31, in the same order as
        // equals, letting Int overflow wrap silently.
        override fun hashCode(): Int {
                // Starts from apiVersion itself; for example apiVersion 3 and an appVersion hash
                // of 100 give 31 * 3 + 100 = 193 after the next step.
                var result = apiVersion
                result = 31 * result + appVersion.hashCode()
                // A null property contributes 0, so null and a value whose hash is 0 cannot be
                // told apart here, which equals still resolves.
                result = 31 * result + (appset?.hashCode() ?: 0)
                result = 31 * result + batteryLevel
                // Long values use the standard Long hash, which mixes the high and low 32 bits
                // into one Int.
                result = 31 * result + bootTime.hashCode()
                result = 31 * result + (carrier?.hashCode() ?: 0)
                result = 31 * result + (cellularNetworkType?.hashCode() ?: 0)
                result = 31 * result + connectionType.hashCode()
                result = 31 * result + (consent?.hashCode() ?: 0)
                result = 31 * result + (doNotSell?.hashCode() ?: 0)
                result = 31 * result + freeDiskSize.hashCode()
                result = 31 * result + (gaid?.hashCode() ?: 0)
                // Booleans hash to fixed values on the JVM, 1231 for true and 1237 for false.
                result = 31 * result + limitAdTracking.hashCode()
                result = 31 * result + make.hashCode()
                result = 31 * result + (mobileCountryCode?.hashCode() ?: 0)
                result = 31 * result + (mobileNetworkCode?.hashCode() ?: 0)
                result = 31 * result + model.hashCode()
                result = 31 * result + os.hashCode()
                result = 31 * result + osVersion.hashCode()
                result = 31 * result + (simOperator?.hashCode() ?: 0)
                result = 31 * result + (tcfAdditionalConsent?.hashCode() ?: 0)
                result = 31 * result + (tcfConsentString?.hashCode() ?: 0)
                result = 31 * result + (tcfGdprApplies?.hashCode() ?: 0)
                result = 31 * result + timezone.hashCode()
                result = 31 * result + volume
                result = 31 * result + vpn.hashCode()
                result = 31 * result + vuid.hashCode()
                result = 31 * result + screenWidth
                result = 31 * result + screenHeight
                // Nullable Float and Double values hash by their bit pattern through the boxed
                // type.
                result = 31 * result + (geoAccuracy?.hashCode() ?: 0)
                result = 31 * result + (geoLatitude?.hashCode() ?: 0)
                result = 31 * result + (geoLongitude?.hashCode() ?: 0)
                result = 31 * result + (userAgent?.hashCode() ?: 0)
                result = 31 * result + (deviceRam?.hashCode() ?: 0)
                return result
        }

        // Lists every property under its Kotlin name, not its JSON key, and prints null for absent
        // values.
        override fun toString(): String {
                return "TokenData(apiVersion=$apiVersion, appVersion=$appVersion, appset=$appset, batteryLevel=$batteryLevel, bootTime=$bootTime, carrier=$carrier, cellularNetworkType=$cellularNetworkType, connectionType=$connectionType, consent=$consent, doNotSell=$doNotSell, freeDiskSize=$freeDiskSize, gaid=$gaid, limitAdTracking=$limitAdTracking, make=$make, mobileCountryCode=$mobileCountryCode, mobileNetworkCode=$mobileNetworkCode, model=$model, os=$os, osVersion=$osVersion, simOperator=$simOperator, tcfAdditionalConsent=$tcfAdditionalConsent, tcfConsentString=$tcfConsentString, tcfGdprApplies=$tcfGdprApplies, timezone=$timezone, volume=$volume, vpn=$vpn, vuid=$vuid, screenWidth=$screenWidth, screenHeight=$screenHeight, geoAccuracy=$geoAccuracy, geoLatitude=$geoLatitude, geoLongitude=$geoLongitude, userAgent=$userAgent, deviceRam=$deviceRam)"
        }
}
