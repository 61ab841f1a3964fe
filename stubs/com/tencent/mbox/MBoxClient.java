/*
 * Stand-in for the game platform's sign-in, community and ranking SDK, which cannot be had. Nobody
 * is signed in: every request is answered on its own thread through InfoListener.notify with a
 * non-zero code, so the game shows its own error texts.
 */
package com.tencent.mbox;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

public class MBoxClient {
	/** The code of every answer: the player is not signed in. */
	public static final int NOT_SIGNED_IN = -1;

	private final InfoListener listener;

	public MBoxClient(MIDlet midlet, Display display, Displayable previous, InfoListener listener, int width, int height,
			int leftKey, int rightKey, int serverId, int gameId, String spCom) {
		this.listener = listener;
	}

	public void startMBox(int mode, int page) {
		answer(1);
	}

	public void requestData(int dataId) {
		answer(3);
	}

	public void uploadUserData(int score, String oppUid, int oppScore, int flag, String spData, String username,
			String description) {
		answer(4);
	}

	public boolean isInForum() {
		return false;
	}

	public boolean isLogin() {
		return false;
	}

	public UserInfo getUserInfo() {
		return null;
	}

	public OppUserInfo getOppUserInfo() {
		return null;
	}

	public PlayerInfo[] getPlayersInfo() {
		return null;
	}

	private void answer(final int type) {
		new Thread(new Runnable() {
			public void run() {
				listener.notify(type, new ResponseInfo(NOT_SIGNED_IN, "not signed in"));
			}
		}).start();
	}
}
