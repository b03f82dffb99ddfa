package com.soldalix.flowershop.activity;

import android.os.Bundle;

import com.soldalix.flowershop.config.Constants;

/**
 * The freight rules page: OthersH5Activity with the rule page's url and title (its callers pass no extras).
 */
public class FreightRuleH5Activity extends OthersH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", Constants.Url.FREIGHT_RULE_H5_URL);
        getIntent().putExtra("title", "运费规则");
        super.onCreate(savedInstanceState);
    }
}
