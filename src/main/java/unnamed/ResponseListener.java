/*
 * Callback for a coded result with message, a response, and completion.
 */
package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

public interface ResponseListener {
	void onResult(int resultCode, boolean success, String message);

	void onResponse(int responseCode, ResponseInfo info);

	void onDone(boolean success);
}
