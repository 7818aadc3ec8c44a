package com.rennerel.mobileplatform;

import com.rennerel.mobileplatform.binding.FBAInterface;

/**
 * Holds the one FBAInterface wrapper that the play code shares (and locks on).
 */
public class FBAInterfaceManager {
    private static FBAInterface instance_;

    public static synchronized FBAInterface Instance() {
        if (instance_ == null) {
            instance_ = FBAInterface.Instance();
        }
        return instance_;
    }
}
