package com.sysalio.mobile;

/**
 * Attribute arrays that GapItemView and IconItemView hand to obtainStyledAttributes. The order of
 * each array is the index order those views read, and ascending by id as obtainStyledAttributes
 * needs: the attributes are declared in that order in res/values/attrs_app.xml.
 */
public final class CustomAttrs {

    private CustomAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * 0 divider, 1 icon, 2 key text, 3 value text.
         */
        public static final int[] SettingsItemView = {
                R.attr.gapShowDivider, R.attr.gapSettingIcon, R.attr.gapSettingKey, R.attr.gapSettingValues
        };

        /**
         * 0 header icon, 1 key text, 2 right icon, 3 divider, 4 value text.
         */
        public static final int[] IconItemView = {
                R.attr.headerIcon, R.attr.iconSettingKey, R.attr.moreIcon, R.attr.iconShowDivider, R.attr.iconSettingValues
        };
    }
}
