/*
 * Stand-in for Firebase Dynamic Links' link builder (see FirebaseDynamicLinks): the long link holds
 * the deep link and each parameter set; the short link comes from the in-memory link service.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks service;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private Uri link;
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks service) {
            this.service = service;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters android) {
            parameters.putAll(android.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters ios) {
            parameters.putAll(ios.parameters);
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters navigation) {
            parameters.putAll(navigation.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters social) {
            parameters.putAll(social.parameters);
            return this;
        }

        /** Fails without a link or a domain URI prefix, as the service refuses such a request. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                return Tasks.forException(new IllegalArgumentException("A link and a domain URI prefix are needed"));
            }
            Uri.Builder longLink = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            Uri shortLink = service.shorten(domainUriPrefix, longLink.build(), link);
            return Tasks.forResult(() -> shortLink);
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> parameters;

        AndroidParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }

    public static final class IosParameters {
        final Map<String, String> parameters;

        IosParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder(String bundleId) {
                parameters.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.put("isi", appStoreId);
                return this;
            }

            public Builder setCustomScheme(String customScheme) {
                parameters.put("ius", customScheme);
                return this;
            }

            public IosParameters build() {
                return new IosParameters(parameters);
            }
        }
    }

    public static final class NavigationInfoParameters {
        final Map<String, String> parameters;

        NavigationInfoParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setForcedRedirectEnabled(boolean forcedRedirectEnabled) {
                parameters.put("efr", forcedRedirectEnabled ? "1" : "0");
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(parameters);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Map<String, String> parameters;

        SocialMetaTagParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(parameters);
            }
        }
    }
}
