/*
 * Stand-in for the game platform's SDK (sign-in, community, ranking): the callback through which
 * MBoxClient answers every request.
 */
package com.tencent.mbox.cp;

public interface InfoListener {
	void notify(int type, ResponseInfo info);
}
