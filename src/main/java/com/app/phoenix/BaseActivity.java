package com.app.phoenix;

/**
 * Base of the secondary screens. Everything they use (network calls, login gate, parse hooks) comes
 * from RootActivity.
 */
public class BaseActivity extends RootActivity {

}
