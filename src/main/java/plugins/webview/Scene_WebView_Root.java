/*
 * Opens a web page in a titled screen and can post an add_collects request for the page's source.
 * initView reads the title, the start URL and the source pair from the intent extras. The bottom
 * bar holding the collect button is shown only when both source values are present. A tap on
 * collect sends the request with the user id. parseResponse confirms success with a toast when the
 * reply's cmd is add_collects.
 */
package plugins.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.phoenix.BaseActivity;
import com.app.phoenix.GlobalInfo;
import com.app.phoenix.R;
import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Titled web page for startPage. When the caller names a source (source_type, source_id) the
 * bottom bar offers to collect it.
 */
public class Scene_WebView_Root extends BaseActivity {

	/**
	 * Both stay null when the intent carries no extras or omits them; the collect request sends
	 * them as read.
	 */
	private String source_type, source_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_webview_root);
		initView();
	}

	private void initView() {
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		WebView webview = (WebView)findViewById(R.id.webview);
		// Links open inside this WebView.
		webview.setWebViewClient(new WebViewClient());

		// Without extras the page stays blank, the title keeps its layout default and the bottom
		// bar stays hidden.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("title");
			// A null or empty title leaves the layout's own title text in place.
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);
			}
			String startPage = bd.getString("startPage");
			if (startPage != null && !startPage.isEmpty()) {
				webview.loadUrl(startPage);
			}
			// Kept in fields because the collect request is built later, on a button tap.
			source_type = bd.getString("source_type");
			source_id = bd.getString("source_id");
		}

		Button collect_bt = (Button)findViewById(R.id.collect_bt);
		collect_bt.setOnClickListener(this);
		// Nothing to collect without a source: the bottom bar stays hidden.
		if (source_type != null && !source_type.isEmpty() && source_id != null && !source_id.isEmpty()) {
			LinearLayout bottombar_1_layout = (LinearLayout)findViewById(R.id.bottombar_1_layout);
			bottombar_1_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		} else if (v.getId() == R.id.collect_bt) {
			networkAction_add_collects();
		}
	}

	/**
	 * Builds the form fields for the user endpoint: the command, the source pair read in initView,
	 * and the logged-in user's id from GlobalInfo.
	 */
	private void networkAction_add_collects() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "add_collects"));
		pList.add(new NameValuePair("source_id", source_id));
		pList.add(new NameValuePair("source_type", source_type));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));

		// Posts to baseUrl plus "user/" through BaseActivity.
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		// A reply without cmd, or with any other cmd, is ignored. The cmd match ignores case, so
		// "ADD_COLLECTS" also shows the toast.
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("add_collects")) {
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
