/*
 * Builder setters only store their values in a map keyed by name, and build copies that map and
 * the custom view list. Nothing reads them to draw a page, as the real SDK's configuration does.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerifyUIConfig: the look of the
 * one-click login page, as set through the Builder. The page itself never opens here.
 */
public class JVerifyUIConfig {

    final Map<String, Object> settings;
    final List<View> customViews;

    JVerifyUIConfig(Builder builder) {
        settings = new HashMap<>(builder.settings);
        customViews = new ArrayList<>(builder.customViews);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder set(String key, Object value) {
            settings.put(key, value);
            return this;
        }

        public Builder setNavColor(int color) {
            return set("navColor", color);
        }

        public Builder setNavText(String text) {
            return set("navText", text);
        }

        public Builder setNavTextColor(int color) {
            return set("navTextColor", color);
        }

        public Builder setNavReturnImgPath(String path) {
            return set("navReturnImgPath", path);
        }

        public Builder setLogoWidth(int width) {
            return set("logoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return set("logoHeight", height);
        }

        public Builder setLogoHidden(boolean hidden) {
            return set("logoHidden", hidden);
        }

        public Builder setNumberColor(int color) {
            return set("numberColor", color);
        }

        public Builder setLogBtnText(String text) {
            return set("logBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return set("logBtnTextColor", color);
        }

        public Builder setLogBtnImgPath(String path) {
            return set("logBtnImgPath", path);
        }

        public Builder setAppPrivacyColor(int baseColor, int clauseColor) {
            set("privacyBaseColor", baseColor);
            return set("privacyClauseColor", clauseColor);
        }

        public Builder setUncheckedImgPath(String path) {
            return set("uncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return set("checkedImgPath", path);
        }

        public Builder setSloganTextColor(int color) {
            return set("sloganTextColor", color);
        }

        public Builder setLogoOffsetY(int offset) {
            return set("logoOffsetY", offset);
        }

        public Builder setLogoImgPath(String path) {
            return set("logoImgPath", path);
        }

        public Builder setNumFieldOffsetY(int offset) {
            return set("numFieldOffsetY", offset);
        }

        public Builder setSloganOffsetY(int offset) {
            return set("sloganOffsetY", offset);
        }

        public Builder setLogBtnOffsetY(int offset) {
            return set("logBtnOffsetY", offset);
        }

        public Builder setPrivacyOffsetY(int offset) {
            return set("privacyOffsetY", offset);
        }

        /**
         * finishFlag and callback are ignored here; in JVerification the callback runs when the
         * view is clicked on the login page, and finishFlag closes that page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
