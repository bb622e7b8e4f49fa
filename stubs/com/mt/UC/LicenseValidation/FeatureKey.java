// STAND-IN that refuses all keys: replaces the maker's feature licence key
// (com.mt.UC.LicenseValidation.FeatureKey), whose key algorithm is not here.
// Every key is refused with FeatureKeyInvalid, the empty key holds no features,
// and no key is derived (generateSpecificKey returns null), so no feature can be unlocked.
package com.mt.UC.LicenseValidation;

import java.util.Date;
import java.util.Vector;

public class FeatureKey {

    /**
     * Thrown when a licence key cannot be accepted.
     */
    public static class FeatureKeyInvalid extends Exception {

        private String reason;

        public FeatureKeyInvalid(String reason) {
            super(reason);
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    private static final String REFUSED =
        "licence keys cannot be validated on this system (key algorithm not available)";

    /**
     * The empty licence: no feature is set.
     */
    public FeatureKey() {
    }

    /**
     * Refuses the key.
     */
    public FeatureKey(String key, Date dateInstalled, String enterpriseString) throws FeatureKeyInvalid {
        throw new FeatureKeyInvalid(REFUSED);
    }

    /**
     * Refuses the key.
     */
    public FeatureKey(String key, Date dateInstalled, Vector macAddresses) throws FeatureKeyInvalid {
        throw new FeatureKeyInvalid(REFUSED);
    }

    /**
     * No key can be derived without the key algorithm.
     */
    public static String generateSpecificKey(Vector features, int[] mac, int index) {
        return null;
    }

    public Date getFeatureExpirationDate(int featureBit) {
        return null;
    }

    public String getLicenseString() {
        return "";
    }

    public boolean isFeatureBitSet(int featureBit) {
        return false;
    }
}
