package callback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dorrirel.activitystartmanager.LogRecoderActivity;

import java.util.List;

import widget.LogAdapter;

public final class CallbackRouter implements View.OnClickListener, Observer {
	@Override
	public final void onClick(View v) {
		// kind 1: a launch log entry is copied, to be pasted into the rules
		final LogRecoderActivity activity = (LogRecoderActivity) target;
		final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextView) v).getText()));
	}

	@Override
	public final void onChanged(Object value) {
		// kind 2: the launch log's live data feeds the list
		final LogAdapter adapter = (LogAdapter) target;
		adapter.setLogs((List) value);
	}

	public final int kind;

	public final Object target;

	public CallbackRouter(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
}
