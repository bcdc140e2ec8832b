package plugins.webview;

import com.app.phoenix.BaseActivity;

/* SKELETON: compile-only, replaced by the real class. */
public class Scene_WebView_Root extends BaseActivity {
}
