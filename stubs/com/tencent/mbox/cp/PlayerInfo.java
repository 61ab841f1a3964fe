/*
 * Stand-in for the game platform's SDK: one row of the ranking.
 */
package com.tencent.mbox.cp;

public class PlayerInfo {
}
