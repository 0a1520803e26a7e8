/*
 * Stand-in for the sign-in UI library's entry point: not the real library. The intent it builds
 * opens the stand-in screen PhoneSignInActivity, which signs in whatever phone number is typed.
 * Only the phone provider is offered.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Builds the intent that starts the stand-in sign-in screen. */
public final class AuthUI {

    /** Provider id of sign-in by phone number (the only provider of the stand-in). */
    public static final String PHONE_VERIFICATION_PROVIDER = "phone";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** One sign-in provider offered on the sign-in screen. */
    public static final class IdpConfig {

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class Builder {

            private final String providerId;

            public Builder(String providerId) {
                if (!PHONE_VERIFICATION_PROVIDER.equals(providerId)) {
                    throw new IllegalArgumentException("Unsupported provider in this stand-in: " + providerId);
                }
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    /** Collects the theme and providers, and builds the intent of the sign-in screen. */
    public static final class SignInIntentBuilder {

        private int theme;
        private final List<IdpConfig> providers = new ArrayList<>();

        private SignInIntentBuilder() {
        }

        /** Theme applied to the sign-in screen; 0 keeps the app's theme. */
        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        /**
         * An intent with the action {@link PhoneSignInActivity#ACTION_SIGN_IN}; the screen must be
         * declared with that action in the app's manifest (this builder has no context to name
         * the app's package).
         */
        public Intent build() {
            boolean phone = false;
            for (IdpConfig config : providers) {
                phone |= PHONE_VERIFICATION_PROVIDER.equals(config.getProviderId());
            }
            if (!phone) {
                throw new IllegalStateException("The phone provider must be among the available providers");
            }
            Intent intent = new Intent(PhoneSignInActivity.ACTION_SIGN_IN);
            intent.putExtra(PhoneSignInActivity.EXTRA_THEME, theme);
            return intent;
        }
    }
}
