package com.soldalix.flowershop.activity;

import android.os.Bundle;

import com.soldalix.flowershop.config.Constants;

/**
 * The rush-order rules page: OthersH5Activity with the rule page's url and title (its caller passes no extras).
 */
public class UrgentRuleH5Activity extends OthersH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", Constants.Url.URGENT_RULE_H5_URL);
        getIntent().putExtra("title", "加急规则");
        super.onCreate(savedInstanceState);
    }
}
