/*
 * Bare activity that only runs BaseActivity's creation step and sets no layout.
 */
package com.cyletec.gift.activity;

import android.os.Bundle;

public class HomeActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
