/*
 * Holds a fixed table from layout names to the fully qualified names of their generated binding
 * classes, so a binding class can be found by its layout name.
 */
package androidx.databinding;

import java.util.Map;

// the app's data-binding layouts and their binding classes (created by DataBindingUtil by name)
class DataBinderMapperImpl {
    /**
     * Map.of rejects duplicate keys and null keys or values as soon as the class initializes, and
     * this form takes at most ten pairs. Lookups must use the exact layout name.
     */
    static final Map<String, String> BINDINGS = Map.of(
            "m_play_activity_vod_detail", "com.cv.mobile.m.play.databinding.MPlayActivityVodDetailBindingImpl",
            "m_play_layout_acitivity_trailer_play",
            "com.cv.mobile.m.play.databinding.MPlayLayoutAcitivityTrailerPlayBindingImpl",
            "profile_fragment_cache", "com.cv.mobile.m.profile.databinding.ProfileFragmentCacheBindingImpl",
            "profile_fragment_mix", "com.cv.mobile.m.profile.databinding.ProfileFragmentMixBinding",
            "profile_user_cache_item", "com.cv.mobile.m.profile.databinding.ProfileUserCacheItemBindingImpl",
            "profile_user_history_item", "com.cv.mobile.m.profile.databinding.ProfileUserHistoryItemBindingImpl",
            "profile_user_mix_item", "com.cv.mobile.m.profile.databinding.ProfileUserMixItemBindingImpl");
}
