/*
 * Stand-in for the game platform's SDK: the opponent of a challenge.
 */
package com.tencent.mbox.cp;

public class OppUserInfo {
	public String uid;
	public int score;
}
