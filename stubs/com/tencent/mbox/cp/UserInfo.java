/*
 * Stand-in for the game platform's SDK: the signed-in player. The stand-in never signs anyone in,
 * so no instance is handed out.
 */
package com.tencent.mbox.cp;

public class UserInfo {
	public String uid;
	public String nickName;
	public int age;
	public int sex;
	public int score;
	public int status;
}
